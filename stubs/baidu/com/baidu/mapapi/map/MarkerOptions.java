/*
 * Stand-in for the Baidu map SDK (not available here): the point, icon and stacking order of a
 * marker to add. The icon's anchor is the middle of its bottom edge.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;
	float anchorX = 0.5f;
	float anchorY = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Markers cannot be dragged on this map, so the flag changes nothing. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public float getAnchorX() {
		return anchorX;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(this);
	}
}
