/*
 * Shows four registration choices and sends each one to the protocol screen with a user_type code:
 * 0 for consumer, 1 for group, 2 for factory and 6 for factory user. It also starts the app's
 * location lookup as soon as the view is built, before any registration form is opened.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class RegisterHomeActivity extends AppBaseActivity {

	private Button btnConsumer, btnGroup, btnFactory, btnFactoryUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 当前活动页面的布局文件id
		setLayout(R.layout.activity_register_home);

	}

	@Override
	protected void initView() {
		// 初始化Header
		setHeader(getStringById(R.string.activity_hader_register), true, false,
				0, null);

		btnConsumer = buttonInit(R.id.btnConsumer);
		btnGroup = buttonInit(R.id.btnGroup);
		btnFactory = buttonInit(R.id.btnFactory);
		btnFactoryUser = buttonInit(R.id.btnFactoryUser);

		MyApp.getInstance().startGetLocation();
	}

	@Override
	protected void setListener() {

		btnConsumer.setOnClickListener(this);
		btnGroup.setOnClickListener(this);
		btnFactory.setOnClickListener(this);
		btnFactoryUser.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is made on every click, so only the type of the tapped button is passed.
		// The protocol screen uses that type to choose the next form.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.btnConsumer:
			bundle.putString("user_type", "0");
			openActivity(RegisterHomeActivity.this,
					RegisterProtocolActivity.class, bundle, false);
			break;
		case R.id.btnGroup:
			bundle.putString("user_type", "1");
			openActivity(RegisterHomeActivity.this,
					RegisterProtocolActivity.class, bundle, false);
			break;
		case R.id.btnFactory:
			bundle.putString("user_type", "2");
			openActivity(RegisterHomeActivity.this,
					RegisterProtocolActivity.class, bundle, false);
			break;
		case R.id.btnFactoryUser:
			// The protocol screen does not test for 6 explicitly. It falls into that screen's
			// final branch, which opens the factory user form.
			bundle.putString("user_type", "6");
			openActivity(RegisterHomeActivity.this,
					RegisterProtocolActivity.class, bundle, false);
			break;	
		default:
			break;
		}

	}

}
