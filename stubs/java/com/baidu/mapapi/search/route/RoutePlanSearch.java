/* Stand-in for the Baidu map SDK's RoutePlanSearch: answers a driving search with one straight route between its two points. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * 路线规划检索：结果是起点到终点的一条路线，长度为两点间的大圆距离，
 * 像真实检索一样异步地在主线程回调
 */
public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * 驾车路线检索
	 * 
	 * @return true
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		// Never contacts a service or fails: the result is always NO_ERROR with one route, whereas
		// the SDK's online search can report errors.
		int distance = (int) Math.round(DistanceUtil.getDistance(
				option.mFrom.getLocation(), option.mTo.getLocation()));
		final DrivingRouteResult result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
				Collections.singletonList(new DrivingRouteLine(option.mFrom, option.mTo, distance)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索，之后不再回调 */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
