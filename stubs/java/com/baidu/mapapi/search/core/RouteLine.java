/* Stand-in for the Baidu map SDK's RouteLine: a route between two points with its length in metres. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.search.route.PlanNode;

/**
 * 路线
 */
public class RouteLine {

	private final PlanNode mStarting;
	private final PlanNode mTerminal;
	private final int mDistance;

	protected RouteLine(PlanNode starting, PlanNode terminal, int distance) {
		mStarting = starting;
		mTerminal = terminal;
		mDistance = distance;
	}

	/** 起点 */
	public PlanNode getStarting() {
		return mStarting;
	}

	/** 终点 */
	public PlanNode getTerminal() {
		return mTerminal;
	}

	/** 路线长度（米） */
	public int getDistance() {
		return mDistance;
	}
}
