/*
 * Displays a fixed company screen: it inflates activity_company and sets the header title, with no
 * web content, no listeners and no data loading.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;

public class CompanyFragment extends AppBaseFragment  {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = setLayout(inflater, container, R.layout.activity_company);
		return v;
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled yet, so every click falls to the default branch.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, View v) {
		setHeader(inflater, v, getStringById(R.string.activity_hader_company),
				false, 0, null);

	}

	@Override
	protected void setListener() {
	}
}
