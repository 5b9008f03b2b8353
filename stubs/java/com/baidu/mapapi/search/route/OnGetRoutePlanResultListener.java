/* Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener: the answers of a RoutePlanSearch. */
package com.baidu.mapapi.search.route;

/**
 * 路线规划结果监听
 */
public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
