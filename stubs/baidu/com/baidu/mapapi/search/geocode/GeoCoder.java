/*
 * Stand-in for the Baidu map SDK (not available here): the geocoding service can't be reached,
 * so a reverse geocode answers, on the main thread after the call returns, with the point it was
 * given and the address from the system property baidu.location ("lat,lng,address"; the default
 * is below).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String DEFAULT_LOCATION = "39.915,116.404,北京市东城区王府井大街";

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		String address = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",", 3)[2];
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
				option.location, address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
