/*
 * Fills a menu list with icon and label rows from two parallel arrays that share one index. The
 * adapter sets no click handling, and row views are recycled through a ViewHolder kept on the
 * view's tag.
 */
package com.lorritra.mobilephone.wxdew.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreMenuAdapter extends BaseAdapter {
	private int mMenuItemLayoutId;
	private int[] mWidgetIds;
	private Context mContext;
	private int[] mImages;
	private String[] mTexts;

	/**
	 * images and texts are kept uncopied; texts must be at least as long as images, widgetIds[0]
	 * must name an ImageView and widgetIds[1] a TextView.
	 */
	public MoreMenuAdapter(Context context, int menuItemLayoutId,
			int[] widgetIds, int[] images, String[] texts) {
		mContext = context;
		mMenuItemLayoutId = menuItemLayoutId;
		mWidgetIds = widgetIds;
		mImages = images;
		mTexts = texts;
	}

	@Override
	public int getCount() {
		// A null or empty images array gives an empty menu instead of failing.
		return mImages != null && mImages.length > 0 ? mImages.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();

			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			view = layoutInflater.inflate(mMenuItemLayoutId, null);

			viewHolder.ivMoreItem = (ImageView) view
					.findViewById(mWidgetIds[0]);
			viewHolder.tvMoreItem = (TextView) view
					.findViewById(mWidgetIds[1]);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.ivMoreItem.setImageResource(mImages[index]);
		viewHolder.tvMoreItem.setText(mTexts[index]);
		return view;
	}

	private final class ViewHolder {
		public ImageView ivMoreItem;
		public TextView tvMoreItem;
	}
}
