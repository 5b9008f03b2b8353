/*
 * Shows a grid of four interaction entries, each with an icon above its label, and opens the
 * matching screen when one is tapped. ImageAdapter keeps drawable ids and label strings in two
 * parallel arrays with the same order. getView binds one index from both arrays, and the click
 * listener picks the target screen from the drawable id at that index.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class UserInteractionActivity extends AppBaseActivity {

	private GridView gvMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_user_interaction);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setHeader(
				getStringById(R.string.activity_hader_user_interaction),
				true,
				false,
				0, null);

		gvMenu = gridViewInit(R.id.gvMenu);
		gvMenu.setAdapter(new ImageAdapter(this));
	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Parallel to strTexts: icon i belongs with label i, so reordering one array means
		 * reordering the other.
		 */
		private Integer[] images;
		private String[] strTexts;

		public ImageAdapter(Context c) {
			this.context = c;
			images = new Integer[] { R.drawable.yhhd_menu_item_hb_selector,
					R.drawable.yhhd_menu_item_ms_selector,
					R.drawable.yhhd_menu_item_wtl_selector,
					R.drawable.yhhd_menu_item_wjdc_selector };
			strTexts = new String[] {
					c.getString(R.string.textview_red_packet),
					c.getString(R.string.textview_sec_kill),
					c.getString(R.string.textview_micro_discussion),
					c.getString(R.string.textview_questionnaire) };
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, because an item has no data beyond its array index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			int index = position;
			// A recycled view reuses the ViewHolder from its tag and skips inflation and lookups;
			// everything below is rebound because the view may have shown another position.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_main_item, null);
				holder.llMenuItem = (LinearLayout) convertView
						.findViewById(R.id.llMenuItem);
				holder.tvMenuItem = (TextView) convertView
						.findViewById(R.id.tvMenuItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Menu icon drawn above the text, 40dp square
			Drawable topDrawable = context.getResources().getDrawable(
					images[position]);
			// setCompoundDrawables draws with the bounds exactly as set, so without this call the
			// icon would not be sized.
			topDrawable.setBounds(0, 0,
					CommonHelper.dp2px(context, 40.0F),
					CommonHelper.dp2px(context, 40.0F));
			holder.tvMenuItem.setCompoundDrawables(null, topDrawable, null,
					null);
			holder.tvMenuItem.getPaint().setFakeBoldText(true);
			holder.tvMenuItem.setText(strTexts[position]);
			// Each bind replaces the listener, so a recycled view opens the screen for its current
			// position.
			holder.tvMenuItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Dispatches on the drawable id rather than the position; position 2 holds the
					// wtl selector, labelled micro discussion, and opens ForumActivity.
					switch (images[index]) {
					case R.drawable.yhhd_menu_item_hb_selector:
						openActivity(UserInteractionActivity.this,
								RedBagActivity.class, false);
						break;
					case R.drawable.yhhd_menu_item_ms_selector:
						openActivity(UserInteractionActivity.this,
								SecondKillActivity.class, false);
						break;
					case R.drawable.yhhd_menu_item_wjdc_selector:
						openActivity(UserInteractionActivity.this,
								QuestionaireActivity.class, false);
						break;
					case R.drawable.yhhd_menu_item_wtl_selector:
						openActivity(UserInteractionActivity.this,
								ForumActivity.class, false);
						break;
					}
				}
			});

			return convertView;
		}
	}

	private class ViewHolder {
		LinearLayout llMenuItem;
		TextView tvMenuItem;
	}

	@Override
	protected void setListener() {

	}

}
