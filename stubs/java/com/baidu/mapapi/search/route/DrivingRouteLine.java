/* Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route between two points. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/**
 * 驾车路线
 */
public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(PlanNode starting, PlanNode terminal, int distance) {
		super(starting, terminal, distance);
	}
}
