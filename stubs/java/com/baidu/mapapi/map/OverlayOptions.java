/* Stand-in for the Baidu map SDK's OverlayOptions: the options from which BaiduMap.addOverlay makes an Overlay. */
package com.baidu.mapapi.map;

/**
 * 覆盖物选项
 */
public abstract class OverlayOptions {

	/** 按本选项生成覆盖物 */
	abstract Overlay newOverlay();
}
