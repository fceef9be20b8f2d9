/*
 * Stand-in for the Baidu map SDK (not available here): a marker on the map, shown by MapView as a
 * clickable image at its point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final float anchorX;
	final float anchorY;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
	}
}
