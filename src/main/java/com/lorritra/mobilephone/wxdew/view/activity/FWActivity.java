/*
 * Menu screen whose engine-number button opens FWEngineActivity. setListener registers the buttons
 * that initView assigns, so initView must run first or the fields are still null.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class FWActivity extends AppBaseActivity {
	private Button btnEngineNo, btnParts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_fw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Matches on view id. Any other clicked view, including btnParts, falls through the
		// switch.
		case R.id.btnEngineNo:
			openActivity(this, FWEngineActivity.class, false);
			break;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_fw_auth), true, false,
				0, null);
		btnEngineNo = buttonInit(R.id.btnEngineNo);
		btnParts = buttonInit(R.id.btnParts);
	}

	@Override
	protected void setListener() {
		btnEngineNo.setOnClickListener(this);
		btnParts.setOnClickListener(this);
	}
}
