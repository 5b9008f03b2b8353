/*
 * Base list adapter over a caller-owned list. getView obtains a new or recycled row through
 * ViewHolder.get and hands it, with the row's item, to the subclass's convert, so subclasses only
 * fill views.
 */
package com.lorritra.library.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表Adapter：每行加载itemLayoutId，由convert把数据填到行上
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * The list is held by reference, so changes to it show only after notifyDataSetChanged is
	 * called.
	 */
	protected List<T> data;
	protected final int itemLayoutId;

	public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
		this.context = context;
		this.data = data;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 把一项数据填到行上
	 */
	public abstract void convert(ViewHolder helper, T item);
}
