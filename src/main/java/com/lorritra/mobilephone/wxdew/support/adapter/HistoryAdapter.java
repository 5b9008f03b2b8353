/*
 * Shows a list of string maps as two-field rows: the value under keys[0] goes to the view at
 * ids[0], and the value under keys[1] goes to the view at ids[1]. Row views are inflated once and
 * then recycled, with their TextViews cached in a ViewHolder on the view's tag.
 */
package com.lorritra.mobilephone.wxdew.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private int resource;
	private List<Map<String, String>> mapList = null;
	private int[] ids = null;
	private String[] keys = null;
	public static Map<Integer, Boolean> isSelected;

	public HistoryAdapter(Context context, List<Map<String, String>> mapList,
			int resource, int[] ids, String[] keys) {
		this.mapList = mapList;
		layoutInflater = LayoutInflater.from(context);
		this.resource = resource;
		// Copies of ids and keys are kept; each must have at least two entries, and every map must
		// hold both keys because getView calls toString on the looked-up values.
		this.ids = new int[ids.length];
		this.keys = new String[keys.length];
		System.arraycopy(keys, 0, this.keys, 0, keys.length);
		System.arraycopy(ids, 0, this.ids, 0, ids.length);
	}

	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(resource, null);
			viewHolder.tvIdcode = (TextView) view
					.findViewById(ids[0]);
			viewHolder.tvDatetime = (TextView) view
					.findViewById(ids[1]);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tvIdcode.setText(mapList.get(position)
				.get(keys[0]).toString());
		viewHolder.tvDatetime.setText(mapList.get(position)
				.get(keys[1]).toString());
		return view;
	}

	public class ViewHolder {
		public TextView tvIdcode;
		public TextView tvDatetime;
	}
}
