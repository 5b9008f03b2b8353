/* Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, status, location data and listeners it is given. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图控制器：保存覆盖物、地图状态、定位数据和监听器；
 * performMarkerClick / performMapClick 模拟用户点击
 */
public class BaiduMap {

	/** 标注点击监听 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** 地图点击监听 */
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	private final List<Overlay> mOverlays = new ArrayList<>();
	private LatLng mTarget;
	private float mZoom;
	private MyLocationData mLocationData;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;

	/** 添加覆盖物 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** 清空所有覆盖物 */
	public void clear() {
		mOverlays.clear();
	}

	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(mOverlays);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.getTarget() != null) {
			mTarget = update.getTarget();
		}
		if (!Float.isNaN(update.getZoom())) {
			mZoom = update.getZoom();
		}
	}

	/** 无动画，立即生效 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** 地图中心点，未设置时为 null */
	public LatLng getTarget() {
		return mTarget;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return mLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	/**
	 * 点击标注
	 * 
	 * @return 监听器的返回值；无监听器时 false
	 */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	/** 点击地图空白处 */
	public void performMapClick(LatLng latLng) {
		// Only onMapClick is ever called here; nothing in this stub reaches onMapPoiClick, which
		// the SDK calls when a map POI is tapped.
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(latLng);
		}
	}
}
