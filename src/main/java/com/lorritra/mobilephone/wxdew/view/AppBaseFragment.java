/*
 * Base for fragments shown in tabs: setLayout inflates the layout without attaching it, hands the
 * root view to initView, calls setListener, and returns the root for onCreateView to return. View
 * lookups take that root explicitly because the fragment's own view is not set until onCreateView
 * returns. The header is filled through AppBaseActivity.fillHeader with no back button.
 */
package com.lorritra.mobilephone.wxdew.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 标签页的基类：setLayout加载布局，之后依次调用initView、setListener
 */
public abstract class AppBaseFragment extends Fragment implements View.OnClickListener {

	public View setLayout(LayoutInflater inflater, ViewGroup container, int layoutResId) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(layoutResId, container, false);
		initView(inflater, v);
		setListener();
		return v;
	}

	/** 初始化控件 **/
	protected abstract void initView(LayoutInflater inflater, View v);

	/** 设置监听 **/
	protected abstract void setListener();

	public String getStringById(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 设置页面头部(activity_common_header)，标签页没有返回按钮
	 */
	public void setHeader(LayoutInflater inflater, View v, String title, boolean showRight,
			int rightImageRes, View.OnClickListener rightListener) {
		AppBaseActivity.fillHeader(v, title, null, showRight, rightImageRes, rightListener);
	}

	public ListView listViewInit(View v, int id) {
		return (ListView) v.findViewById(id);
	}

	public WebView webViewInit(View v, int id) {
		return (WebView) v.findViewById(id);
	}

	public EditText editTextInit(View v, int id) {
		return (EditText) v.findViewById(id);
	}

	public Button buttonInit(View v, int id) {
		return (Button) v.findViewById(id);
	}

	public ImageView imageViewInit(View v, int id) {
		return (ImageView) v.findViewById(id);
	}

	public GridView gridViewInit(View v, int id) {
		return (GridView) v.findViewById(id);
	}

	public void openActivity(Context from, Class<?> to) {
		// Starts the screen from the given context with no extras and without finishing anything.
		from.startActivity(new Intent(from, to));
	}
}
