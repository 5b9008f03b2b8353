/*
 * Menu screen whose four text entries each open one step of the dispatch workflow. initView binds
 * the views, setListener routes their clicks to this activity, and onClick maps the clicked view
 * id to the screen to open. setListener dereferences the fields initView fills, so initView must
 * run first.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class TaskingServiceActivity extends AppBaseActivity {

	private TextView tvTaskingResponse;
	private TextView tvOutService;
	private TextView tvStartService;
	private TextView tvServiceComplete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.activity_tasking_service);
	}

	public void onClick(View v) {
		// Ids other than the four listed fall through the switch with no action.
		switch (v.getId()) {
		case R.id.tvTaskingResponse:
			openActivity(this, TaskingResponseActivity.class, false);
			break;
		case R.id.tvOutService:
			openActivity(this, OutServiceActivity.class, false);
			break;
		case R.id.tvStartService:
			openActivity(this, StartServiceActivity.class, false);
			break;
		case R.id.tvServiceComplete:
			openActivity(this, ServiceCompleteActivity.class, false);
			break;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.home_menu_item_pgwx), true, false, 0,
				null);

		tvTaskingResponse = textViewInit(R.id.tvTaskingResponse);
		tvOutService = textViewInit(R.id.tvOutService);
		tvStartService = textViewInit(R.id.tvStartService);
		tvServiceComplete = textViewInit(R.id.tvServiceComplete);
	}

	@Override
	protected void setListener() {
		tvTaskingResponse.setOnClickListener(this);
		tvOutService.setOnClickListener(this);
		tvStartService.setOnClickListener(this);
		tvServiceComplete.setOnClickListener(this);
	}
}
