/* Stand-in for the Baidu map SDK's Overlay: an item kept on a BaiduMap, with its extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * 地图覆盖物
 */
public abstract class Overlay {

	private final Bundle mExtraInfo;

	Overlay(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	/** 附加数据，未设置时为 null */
	public Bundle getExtraInfo() {
		return mExtraInfo;
	}
}
