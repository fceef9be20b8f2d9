/*
 * Stand-in for the Baidu map SDK (not available here): the result of an address search. The
 * GeoCoder here is only asked for reverse geocoding, so none is ever made; the type is what
 * OnGetGeoCoderResultListener names.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
