/* Stand-in for the Baidu map SDK's Marker: a point overlay keeping its position, icon and extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注
 */
public class Marker extends Overlay {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;

	Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
		super(extraInfo);
		mPosition = position;
		mIcon = icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** 图标，未设置时为 null */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
