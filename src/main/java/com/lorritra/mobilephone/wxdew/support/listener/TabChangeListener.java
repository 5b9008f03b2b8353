package com.lorritra.mobilephone.wxdew.support.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.fragment.BrandFragment;
import com.lorritra.mobilephone.wxdew.view.fragment.CompanyFragment;
import com.lorritra.mobilephone.wxdew.view.fragment.EngineFragment;
import com.lorritra.mobilephone.wxdew.view.fragment.HomeFragment;

/**
 * 切换标签页：显示标签对应的Fragment，其它的隐藏
 */
public class TabChangeListener implements TabHost.OnTabChangeListener {
	private static final String[] TAGS = { AppConfig.TAB_HOME, AppConfig.TAB_COMPANY,
			AppConfig.TAB_BRAND, AppConfig.TAB_ENGINE };
	private FragmentActivity mActivity;

	public TabChangeListener(FragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String tag : TAGS) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if (tag.equals(tabId)) {
				if (fragment == null) {
					ft.add(android.R.id.tabcontent, newFragment(tag), tag);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	private Fragment newFragment(String tag) {
		if (AppConfig.TAB_COMPANY.equals(tag)) {
			return new CompanyFragment();
		} else if (AppConfig.TAB_BRAND.equals(tag)) {
			return new BrandFragment();
		} else if (AppConfig.TAB_ENGINE.equals(tag)) {
			return new EngineFragment();
		}
		return new HomeFragment();
	}
}
