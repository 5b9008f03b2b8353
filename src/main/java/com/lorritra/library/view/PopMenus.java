/*
 * Builds a popup menu from a JSON array. The constructor inflates one row per entry and wires each
 * row to dismiss the popup and pass its title to the callback, then configures the PopupWindow.
 * showAtLocation places the menu centred above an anchor view, measuring the content first when no
 * fixed height was given.
 */
package com.lorritra.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorritra.library.R;
import com.lorritra.library.interfaces.CallBackToReLoad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹出菜单：每个{"title":...}一行，点击后回调选中的标题
 */
public class PopMenus {

    private PopupWindow popupWindow;
    private View contentView;
    private int width;
    /**
     * Zero means the height follows the content, both for the window and for placement.
     */
    private int height;

    /**
     * @param context
     * @param items    菜单项，形如[{"title":"..."}]
     * @param width    宽度（像素）
     * @param height   高度（像素），0为自适应
     * @param callBack 选中回调
     */
    public PopMenus(Context context, JSONArray items, int width, int height, final CallBackToReLoad callBack) {
        this.width = width;
        this.height = height;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popmenus, null);
        ViewGroup layoutSubMenu = (ViewGroup) contentView.findViewById(R.id.layout_subcustommenu);

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // An entry that is not an object, or that has no title, gives an empty title, and its
            // row still appears.
            final String title = item == null ? "" : item.optString("title");

            View menuItem = inflater.inflate(R.layout.pomenu_menuitem, layoutSubMenu, false);
            ((TextView) menuItem.findViewById(R.id.pop_item_textView)).setText(title);
            // The divider goes only between rows.
            if (i == items.length() - 1) {
                menuItem.findViewById(R.id.pop_item_line).setVisibility(View.GONE);
            }
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first, so the menu is already closed when the
                    // callback runs.
                    dismiss();
                    callBack.callBackChoose(title);
                }
            });
            layoutSubMenu.addView(menuItem);
        }

        popupWindow = new PopupWindow(contentView, width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        // A background is needed for a touch outside to close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the window take key events such as back, and outside touches close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 在控件上方弹出菜单
     *
     * @param anchor
     */
    public void showAtLocation(View anchor) {
        int popHeight = height;
        if (popHeight == 0) {
            // The content is measured at exactly the menu width with free height, which gives the
            // height it would wrap to.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popHeight = contentView.getMeasuredHeight();
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centred over the anchor, kept inside the screen, with its bottom on the anchor's top.
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        // For an anchor at x 100 that is 200 wide and a 300-wide menu, x = 100 + (200 - 300) / 2 =
        // 50, which stays 50 on a 1080-pixel screen. An anchor at x 950 would give 900, which is
        // clamped to 780.
        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(0, Math.min(x, screenWidth - width));
        // With the anchor top at 400 and a 250-high menu, y is 150. An anchor top at 100 gives 0,
        // so the menu then overlaps the anchor.
        int y = Math.max(0, location[1] - popHeight);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 关闭菜单
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
