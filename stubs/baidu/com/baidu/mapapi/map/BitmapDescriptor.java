/*
 * Stand-in for the Baidu map SDK (not available here): a marker icon, kept as the drawable
 * resource it comes from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Only a resource id is held, so there is no bitmap to free. */
	public void recycle() {
	}
}
