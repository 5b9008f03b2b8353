/*
 * Shows a one-entry grid menu for the exchange function. Tapping that entry starts the zxing
 * CaptureActivity for a result, with request code 0. ImageAdapter keeps icons and labels in
 * parallel arrays and picks the action by the icon's resource id. Each grid cell reuses its
 * inflated row through a ViewHolder.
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

import com.google.zxing.activity.CaptureActivity;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class ClaimActivity extends AppBaseActivity {

    private GridView gvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_claim);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_chaim), true, false, 0, null);
        gvMenu = gridViewInit(R.id.gvMenu);
        gvMenu.setAdapter(new ImageAdapter(this));
    }

    @Override
    protected void setListener() {

    }

    /**
     * images and strTexts must stay the same length and in the same order. The count comes from
     * images, so an icon with no label would index past strTexts in getView.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private String[] strTexts;
        private Integer[] images;

        public ImageAdapter(Context context) {
            this.context = context;
            images = new Integer[] {
                    R.drawable.spyw_menu_item_dhgn_selector
            };
            strTexts = new String[] {
                    context.getString(R.string.textview_exchange_function)
            };
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; no item object stands behind each cell.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled and caches its child views in the tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_item, null);
                holder.llMenuItem = (LinearLayout) convertView.findViewById(R.id.llMenuItem);
                holder.tvMenuItem = (TextView) convertView.findViewById(R.id.tvMenuItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to a 40dp square. Without them the icon would have empty bounds and not
            // appear.
            Drawable drawable = context.getResources().getDrawable(images[position]);
            drawable.setBounds(0, 0, CommonHelper.dp2px(context, 40), CommonHelper.dp2px(context, 40));
            holder.tvMenuItem.setCompoundDrawables(null, drawable, null, null);
            holder.tvMenuItem.getPaint().setFakeBoldText(true);
            holder.tvMenuItem.setText(strTexts[position]);
            // A new listener is set on every bind, replacing the old one, so a recycled row acts
            // for its current position.
            holder.tvMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon's resource id identifies the entry, so a new entry needs an array
                    // slot and a case here.
                    switch (images[position]) {
                        case R.drawable.spyw_menu_item_dhgn_selector:
                            Bundle bundle = new Bundle();
                            // Both values are passed to the scanner as strings.
                            bundle.putString("operate_type", "65");
                            bundle.putString("scan_mode", "0");
                            openActivityForResult(ClaimActivity.this, CaptureActivity.class, 0, bundle);
                            break;
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the child views found once per inflated row.
     */
    private class ViewHolder {
        public LinearLayout llMenuItem;
        public TextView tvMenuItem;
    }
}
