/* Stand-in for the Baidu map SDK's PlanNode: a start or end point of a route search, given by location. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/**
 * 路线规划节点
 */
public class PlanNode {

	private final LatLng mLocation;

	private PlanNode(LatLng location) {
		mLocation = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
