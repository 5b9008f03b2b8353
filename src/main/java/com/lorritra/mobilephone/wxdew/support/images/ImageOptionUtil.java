/*
 * Provides a shared Universal Image Loader display configuration and a helper that loads an image
 * URL into an ImageView with it, doing nothing for an empty URL.
 */
package com.lorritra.mobilephone.wxdew.support.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorritra.mobilephone.wxdew.R;

/*
 * 显示图片
 */
public class ImageOptionUtil {
	private static DisplayImageOptions mOptions;
	private Context mContext;

	private ImageOptionUtil() {
	}

	public static synchronized DisplayImageOptions getInstance() {
		if (mOptions == null) {
			synchronized (ImageOptionUtil.class) {
				if (mOptions == null) {
					// Built once and then reused: it shows the app logo while loading and on
					// failure, caches in memory and on disk, and decodes as RGB_565 subsampled by
					// a whole-number factor.
					mOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.app_logo)
							.showImageOnFail(R.drawable.app_logo)
							.cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.build();
				}
			}
		}
		return mOptions;
	}
	
	public static void setImageByUrl(ImageView imageView, String url) {
		if(!TextUtils.isEmpty(url)){
			DisplayImageOptions options = ImageOptionUtil.getInstance();
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}
}
