/* Stand-in for the Baidu map SDK's TransitRouteResult: only the type that OnGetRoutePlanResultListener names; never produced. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 公交路线检索结果
 */
public class TransitRouteResult extends SearchResult {
}
