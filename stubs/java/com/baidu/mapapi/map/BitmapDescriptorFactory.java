/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: icons from drawable resource ids. */
package com.baidu.mapapi.map;

/**
 * 标注图标工厂
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
