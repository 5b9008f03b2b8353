package com.lorritra.mobilephone.wxdew.support.common;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 标签页的占位内容，页面由TabChangeListener加载的Fragment显示
 */
public class MyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public MyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
