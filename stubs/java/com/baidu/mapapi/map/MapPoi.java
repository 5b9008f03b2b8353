/* Stand-in for the Baidu map SDK's MapPoi: only the type of the argument of OnMapClickListener.onMapPoiClick. */
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点
 */
public class MapPoi {
}
