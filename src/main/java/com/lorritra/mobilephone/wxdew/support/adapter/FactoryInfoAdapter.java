/*
 * Feeds a list view with factory info rows, each row a map read under the fixed keys createDate,
 * title, status and id. Row views are recycled through a ViewHolder kept in the view's tag. A
 * status of "0" colours the row light red and any other status colours it black. Tapping a row
 * starts FactoryInfoDetailActivity with the row's id in the extras under "id".
 */
package com.lorritra.mobilephone.wxdew.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.activity.FactoryInfoDetailActivity;

import java.util.List;
import java.util.Map;

public class FactoryInfoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private int resource;
	private List<Map<String, Object>> mapList = null;
	private int[] ids = null;
	private String[] keys = null;
	private Context context;
	public static Map<Integer, Boolean> isSelected;

	public FactoryInfoAdapter(Context context,
			List<Map<String, Object>> mapList, int resource, int[] ids,
			String[] keys) {
		this.context = context;
		this.mapList = mapList;
		layoutInflater = LayoutInflater.from(context);
		this.resource = resource;
		// The arrays are copied, so later changes by the caller do not reach the adapter; ids
		// needs at least two entries, ids[0] for the date view and ids[1] for the title view.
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
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(resource, null);
			viewHolder.tvDatetime = (TextView) view
					.findViewById(ids[0]);
			viewHolder.tvTitle = (TextView) view
					.findViewById(ids[1]);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tvDatetime.setText(mapList.get(position)
				.get("createDate").toString());
		viewHolder.tvTitle.setText(mapList.get(position)
				.get("title").toString());
		// Both branches set a colour because a recycled view keeps the colour of the row it last
		// showed; without the else, a row with status "0" would leave a later row red.
		if(mapList.get(position).get("status").toString().equals("0")){
			viewHolder.tvDatetime.setTextColor(context.getResources().getColor(R.color.c_lightred));
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.c_lightred));
		}
		else{
			viewHolder.tvDatetime.setTextColor(context.getResources().getColor(R.color.c_black));
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.c_black));
		}
		// A new listener is set on every bind so the captured position matches the row now shown,
		// not the row the recycled view was created for.
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,FactoryInfoDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", mapList.get(position).get("id").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}

	public class ViewHolder {
		public TextView tvDatetime;
		public TextView tvTitle;
	}
}
