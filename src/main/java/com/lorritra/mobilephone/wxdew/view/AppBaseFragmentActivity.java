/*
 * Base for FragmentActivity screens that host fragments. It uses the same AppMgr registration and
 * the same setContentView, initView, setListener order as AppBaseActivity, plus typed lookups for
 * a TabHost and its TabWidget.
 */
package com.lorritra.mobilephone.wxdew.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorritra.library.application.AppMgr;

/**
 * 承载Fragment页面的基类：setLayout依次调用setContentView、initView、setListener
 */
public abstract class AppBaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppMgr.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppMgr.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setLayout(int layoutResId) {
		// initView runs after setContentView so its findViewById calls see the layout.
		setContentView(layoutResId);
		initView();
		setListener();
	}

	/** 初始化控件 **/
	protected abstract void initView();

	/** 设置监听 **/
	protected abstract void setListener();

	public String getStringById(int resId) {
		return getResources().getString(resId);
	}

	public TabHost tabHostInit(int id) {
		return (TabHost) findViewById(id);
	}

	public TabWidget tabWidgetInit(int id) {
		return (TabWidget) findViewById(id);
	}

	public View viewInit(int id) {
		// Returned uncast, for ids whose type the caller decides.
		return findViewById(id);
	}
}
