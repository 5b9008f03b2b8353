/* Stand-in for the Baidu map SDK's Polyline: a line overlay keeping its points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * 折线
 */
public class Polyline extends Overlay {

	private final List<LatLng> mPoints;

	Polyline(List<LatLng> points) {
		super(null);
		mPoints = Collections.unmodifiableList(points);
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
