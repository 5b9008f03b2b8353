/* Stand-in for the Baidu map SDK's WalkingRouteResult: only the type that OnGetRoutePlanResultListener names; never produced. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 步行路线检索结果
 */
public class WalkingRouteResult extends SearchResult {
}
