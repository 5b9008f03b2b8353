/* Stand-in for the Baidu map demo code's DrivingRouteOverlay: puts a driving route on a BaiduMap as a line and two markers. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;

/**
 * 驾车路线图层：起点到终点的折线，加上起点、终点标注
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	/** 起点图标，null 时标注不带图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 时标注不带图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** 把路线加到地图上 */
	public void addToMap() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		// The line joins only the start and end points, whereas the SDK demo overlay draws the
		// route along its steps.
		mBaiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)));
		mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
		mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
	}

	/** 地图中心移到路线的中点（缩放级别不变） */
	public void zoomToSpan() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				(start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)));
	}

	/** 路线标注没有点击动作 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
