/* Stand-in for the Baidu map SDK's PolylineOptions: the points of a line; used by the DrivingRouteOverlay stand-in. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线选项
 */
public class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints = new ArrayList<>();

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<>(points);
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(mPoints);
	}
}
