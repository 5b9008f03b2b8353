/* Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the drawable resource id of a marker icon. */
package com.baidu.mapapi.map;

/**
 * 标注图标
 */
public class BitmapDescriptor {

	private final int mResId;
	private boolean mRecycled;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public int getResId() {
		return mResId;
	}

	/**
	 * Only sets a flag here; the SDK's recycle frees the icon bitmap.
	 */
	public void recycle() {
		mRecycled = true;
	}

	public boolean isRecycled() {
		return mRecycled;
	}
}
