/* Stand-in for the Baidu map SDK's MapView: a plain view holding a BaiduMap; no map is drawn. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 地图视图
 */
public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Empty here, unlike the SDK's MapView, which resumes drawing.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** 清除地图上的覆盖物 */
	public void onDestroy() {
		mMap.clear();
	}
}
