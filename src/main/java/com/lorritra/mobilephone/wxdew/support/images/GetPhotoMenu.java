package com.lorritra.mobilephone.wxdew.support.images;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorritra.mobilephone.wxdew.R;

/**
 * 选择照片的菜单：拍照、从相册选择、取消
 */
public class GetPhotoMenu {

	/**
	 * 显示菜单，点击拍照或相册时以被点击项的id回调
	 *
	 * @param anchor 暂未使用，菜单显示在屏幕底部
	 */
	public static void showMenu(Context context, final MenuSelected callback, View anchor) {
		final Dialog dialog = new Dialog(context, R.style.PhotoMenu);
		dialog.setContentView(R.layout.photo_menu);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.PhotoMenuAnimation);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() != R.id.tvCancel) {
					callback.onClick(v.getId());
				}
			}
		};
		dialog.findViewById(R.id.tvCamera).setOnClickListener(listener);
		dialog.findViewById(R.id.tvAlbum).setOnClickListener(listener);
		dialog.findViewById(R.id.tvCancel).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 菜单选择回调
	 */
	public interface MenuSelected {
		void onClick(int whichButton);
	}
}
