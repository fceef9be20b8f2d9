/*
 * Stand-in for the Baidu map SDK (not available here): makes marker icons from drawables.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
