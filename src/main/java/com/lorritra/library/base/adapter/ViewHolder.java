/*
 * Wraps one list row. The constructor inflates the layout and tags the row with its holder, get
 * returns that holder again when the row is recycled, and getView caches child lookups so that
 * findViewById runs once per id per row.
 */
package com.lorritra.library.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder：每个列表行一个，缓存行内按id查找过的控件
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing parent with attachToRoot false applies the parent's layout parameters without
		// adding the row; the list adds the row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * 取得行的ViewHolder：新行先加载布局，复用的行取回它已有的ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled row must have been created by this class, since its holder is read back from
		// the tag.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 按id取得行内控件
	 */
	public View getView(int viewId) {
		View view = views.get(viewId);
		// A lookup that found nothing is stored as null, so it is searched again on the next call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * 设置TextView的文本
	 */
	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public View getConvertView() {
		return convertView;
	}
}
