/*
 * Stand-in for the Baidu map SDK (not available here): what BaiduMap.addOverlay takes and turns
 * into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
