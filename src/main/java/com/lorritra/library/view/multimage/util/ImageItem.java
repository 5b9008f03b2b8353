package com.lorritra.library.view.multimage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片项：图片路径及其缩略图
 */
public class ImageItem {

	/** The longer side of the thumbnail is at most this many pixels. */
	private static final int THUMB_SIZE = 200;

	public String imagePath;

	private Bitmap bitmap;

	/**
	 * 获取缩略图，第一次读取后缓存；文件读不出时为null
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = decode(imagePath, THUMB_SIZE);
		}
		return bitmap;
	}

	/**
	 * 按比例缩小读取图片文件
	 * @param path 图片路径
	 * @param maxSide 长边的最大像素
	 * @return 图片，文件读不出时为null
	 */
	public static Bitmap decode(String path, int maxSide) {
		if (path == null) return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;

		// Powers of two, the steps the decoder keeps exactly.
		int longer = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longer / sampleSize > maxSide) sampleSize *= 2;

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
