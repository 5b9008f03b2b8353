/*
 * Shows a grid of account-maintenance entries whose number depends on UserType.getUserType(), and
 * opens the matching screen when one is tapped. ImageAdapter builds parallel icon and label arrays
 * in its constructor, and getView binds one index from both. The click listener dispatches on the
 * icon's drawable id. The information entry goes through updUser, which picks an edit screen by
 * user type.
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
import com.lorritra.mobilephone.wxdew.support.common.UserType;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class UserMgrActivity extends AppBaseActivity {

	private GridView gvMenu;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_user_mgr);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		mBundle = getIntent().getExtras();
		setHeader(
				getStringById(R.string.activity_hader_user_update),
				true,
				false,
				0, null);

		gvMenu = gridViewInit(R.id.gvMenu);
		gvMenu.setAdapter(new ImageAdapter(this));
	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;
		private Integer[] images;
		private String[] strTexts;

		public ImageAdapter(Context c) {
			this.context = c;

			// User type 3 also gets the technician registration entry
			switch (UserType.getUserType()) {
			// The type is read once, so the grid keeps its size for the adapter's lifetime: type 3
			// gives getCount 3, any other value gives 2.
			case 3:
				images = new Integer[] {
						R.drawable.yhwh_menu_item_xxwh_selector,
						R.drawable.yhwh_menu_item_mmwh_selector,
						R.drawable.yhwh_menu_item_jszc_selector };
				strTexts = new String[] {
						c.getString(R.string.textview_modify_information),
						c.getString(R.string.textview_modify_pwd),
						c.getString(R.string.textview_technician_register) };
				break;
			default:
				images = new Integer[] {
						R.drawable.yhwh_menu_item_xxwh_selector,
						R.drawable.yhwh_menu_item_mmwh_selector };
				strTexts = new String[] {
						c.getString(R.string.textview_modify_information),
						c.getString(R.string.textview_modify_pwd) };
				break;
			}

		}

		@Override
		public int getCount() {
			return images.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			int index = position;
			// A recycled view reuses its tagged ViewHolder; icon, text and listener are still
			// rebound below because the view may have shown another position.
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
			// setCompoundDrawables uses these bounds as set, so the 40dp size must be applied
			// before the drawable is attached.
			topDrawable.setBounds(0, 0,
					CommonHelper.dp2px(context, 40.0F),
					CommonHelper.dp2px(context, 40.0F));
			holder.tvMenuItem.setCompoundDrawables(null, topDrawable, null,
					null);
			holder.tvMenuItem.getPaint().setFakeBoldText(true);
			holder.tvMenuItem.setText(strTexts[position]);
			holder.tvMenuItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dispatches on the drawable id, not the position; for type 3, position 2
					// holds the jszc selector and opens RegisterTechnicianActivity, and position 0
					// calls updUser for every type.
					switch (images[index]) {
					case R.drawable.yhwh_menu_item_jszc_selector:
						openActivity(UserMgrActivity.this,
								RegisterTechnicianActivity.class, false);
						break;
					case R.drawable.yhwh_menu_item_mmwh_selector:
						openActivity(UserMgrActivity.this,
								ModifyPwdActivity.class, false);
						break;
					case R.drawable.yhwh_menu_item_xxwh_selector:
						updUser();
						break;
					}
				}

			});

			return convertView;
		}

		protected void updUser() {
			// The type is read again at tap time. Types 3 and 6 share UpdFactoryUserActivity. A
			// type not listed, such as 5, makes the tap do nothing.
			int userType = UserType.getUserType();
			switch (userType) {
			case 0:
				openActivity(UserMgrActivity.this, UpdConsumerActivity.class,
						false);
				break;
			case 1:
				openActivity(UserMgrActivity.this, UpdGroupActivity.class,
						false);
				break;
			case 2:
				openActivity(UserMgrActivity.this, UpdFactoryActivity.class,
						false);
				break;
			case 3:
				openActivity(UserMgrActivity.this,
						UpdFactoryUserActivity.class, false);
				break;
			case 4:
				openActivity(UserMgrActivity.this, UpdTechnicianActivity.class,
						false);
				break;
			case 6:
				openActivity(UserMgrActivity.this,
						UpdFactoryUserActivity.class, false);
				break;
			}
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
