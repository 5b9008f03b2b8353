/*
 * Menu screen of query buttons for parts, account balance and host machines. initView binds the
 * seven buttons, and setListener routes all their clicks to this activity. onClick opens
 * QueryPeiJianNumActivity for the latest-part-number button, while every other button only shows a
 * toast with the shared msg text.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class PartQueryActivity extends AppBaseActivity implements View.OnClickListener {

	private Button btnPjNumber; // 配件最新号
	private Button btnPjStock; // 配件库存总量
	private Button btnAccountBalance; // 账户余额
	private Button btnPjPrice; // 配件价格查询
	private Button btnPjInfo; // 零件信息
	private Button btnHostPrice; // 主机价格查询
	private Button btnHostStock; // 主机库存总量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_part_query);
	}

	@Override
	protected void setListener() {
		// Relies on initView having assigned every button first; a field still null here would
		// throw.
		btnPjNumber.setOnClickListener(this);
		btnPjStock.setOnClickListener(this);
		btnAccountBalance.setOnClickListener(this);
		btnPjPrice.setOnClickListener(this);
		btnPjInfo.setOnClickListener(this);
		btnHostPrice.setOnClickListener(this);
		btnHostStock.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.button_peijian_query), true, false, 0, null);
		btnPjNumber = (Button) findViewById(R.id.btnPjNumber);
		btnPjStock = (Button) findViewById(R.id.btnPjStock);
		btnAccountBalance = (Button) findViewById(R.id.btnAccountBalance);
		
		btnPjPrice = (Button) findViewById(R.id.btnPjPrice);
		btnPjInfo = (Button) findViewById(R.id.btnPjInfo);
		btnHostPrice = (Button) findViewById(R.id.btnHostPrice);
		btnHostStock = (Button) findViewById(R.id.btnHostStock);
	}

	@Override
	public void onClick(View v) {
		// One message string is reused by every case except btnPjNumber.
		final String msg = "该功能正在开发中，敬请期待。";
		switch (v.getId()) {
		case R.id.btnPjNumber:
			// Only btnPjNumber navigates away; ids not listed fall to default and do nothing.
			openActivity(this, QueryPeiJianNumActivity.class, true);
			break;
		case R.id.btnPjStock:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		case R.id.btnAccountBalance:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		case R.id.btnPjPrice:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		case R.id.btnPjInfo:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		case R.id.btnHostPrice:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		case R.id.btnHostStock:
			MyDialog.showToast(PartQueryActivity.this, msg);
			break;
		default:
			break;
		}
	}

}
