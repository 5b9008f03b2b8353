/* Stand-in for the Baidu map SDK's MarkerOptions: position, icon and extra data of a marker. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注选项
 */
public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private Bundle mExtraInfo;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(mPosition, mIcon, mExtraInfo);
	}
}
