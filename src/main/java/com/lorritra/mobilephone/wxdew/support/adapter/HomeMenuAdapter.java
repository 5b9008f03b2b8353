/*
 * Builds the home menu cells from parallel arrays of icons, labels and activity classes that share
 * one index, with the cell count taken from the icon array. Each cell gets the common background,
 * and its icon is drawn 40dp square above a bold label. A tap first checks that a user name and
 * password are stored in MyApp.shared and shows a login toast if either is empty. Otherwise it
 * chooses by icon resource id whether to open the class at that index or to show an
 * under-development notice.
 */
package com.lorritra.mobilephone.wxdew.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.common.UserType;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class HomeMenuAdapter extends BaseAdapter {
	private int mMenuItemLayoutId;
	private int[] mWidgetIds;
	private Context mContext;
	private int mBG;
	private int[] mImages;
	private String[] mTexts;
	private Class<?>[] mClasses;

	/**
	 * The arrays are kept as passed, not copied; texts and classes must be at least as long as
	 * images, widgetIds[0] must name a LinearLayout and widgetIds[1] a TextView.
	 */
	public HomeMenuAdapter(Context context, int menuItemLayoutId,
			int[] widgetIds, int bg, int[] images, String[] texts,Class<?>[] classes) {
		mContext = context;
		mMenuItemLayoutId = menuItemLayoutId;
		mWidgetIds = widgetIds;
		mBG = bg;
		mImages = images;
		mTexts = texts;
		mClasses = classes;
	}

	public int getCount() {
		return mImages != null && mImages.length > 0 ? mImages.length : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int index, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			view = layoutInflater.inflate(this.mMenuItemLayoutId, null);
			viewHolder.llMenuItem = (LinearLayout) view
					.findViewById(this.mWidgetIds[0]);
			viewHolder.tvMenuItem = (TextView) view
					.findViewById(this.mWidgetIds[1]);
			// The badge view is found by its fixed id rather than through widgetIds and is hidden
			// once at inflation; nothing later shows it, so recycled cells keep it hidden.
			viewHolder.tvNumber=(TextView)view.findViewById(R.id.tvNumber);
			viewHolder.tvNumber.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.llMenuItem.setBackgroundResource(mBG);
		Drawable drawable = mContext.getResources()
				.getDrawable(mImages[index]);
		// setCompoundDrawables draws with the bounds already on the drawable, so they must be set
		// here or the icon gets no size.
		drawable.setBounds(0, 0,
				CommonHelper.dp2px(mContext, 40.0f),
				CommonHelper.dp2px(mContext, 40.0f));
		viewHolder.tvMenuItem.setCompoundDrawables(null, drawable, null, null);
		TextPaint tp = viewHolder.tvMenuItem.getPaint();
		tp.setFakeBoldText(true);
		viewHolder.tvMenuItem.setText(mTexts[index]);
		viewHolder.tvMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message="该功能正在开发中，敬请期待。";
				// Credentials are read at tap time, so a login after the menu is built takes
				// effect without rebuilding it.
				if(StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userName")) || StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("password"))){
					MyDialog.showToast(mContext,"该功能需要注册并登录后才能使用");
				}
				else{
					// The choice is keyed on the icon resource, not the position, so an entry
					// keeps its behaviour if the arrays are reordered together.
					switch(mImages[index]){
						case R.drawable.home_menu_item_spyw_selector:
							// Only the user type equal to AppConfig.USER_SERVER_STATION opens this
							// entry; every other type gets the under-development toast.
							if (UserType.getUserType()==Integer.valueOf(AppConfig.USER_SERVER_STATION)){
								mContext.startActivity(new Intent(mContext, mClasses[index]));
							}
							else{
								MyDialog.showToast(mContext,message);
							}
							break;
							
						case R.drawable.home_menu_item_shgn_selector:
							MyDialog.showToast(mContext, message);
							break;
						case R.drawable.home_menu_item_yngz_selector:
							MyDialog.showToast(mContext, message);
							break;
						case R.drawable.home_menu_item_bycx_selector:
						case R.drawable.home_menu_item_cpda_selector:
						case R.drawable.home_menu_item_cptc_selector:
						case R.drawable.home_menu_item_cx_selector:
						case R.drawable.home_menu_item_ecard_selector:
						case R.drawable.home_menu_item_fwrz_selector:
						case R.drawable.home_menu_item_jjjy_selector:
						case R.drawable.home_menu_item_pgwx_selector:
						case R.drawable.home_menu_item_pxkc_selector:
						case R.drawable.home_menu_item_wdcx_selector:
						case R.drawable.home_menu_item_xxgg_selector:
						case R.drawable.home_menu_item_yhhd_selector:
						case R.drawable.home_menu_item_yhwh_selector:
							mContext.startActivity(new Intent(mContext, mClasses[index]));
							break;
						// Icons not listed above do nothing when tapped.
						default:
							break;
					}
				}
			}
		});
		return view;
	}

	private final class ViewHolder {
		LinearLayout llMenuItem;
		TextView tvMenuItem;
		TextView tvNumber;
	}
}
