/*
 * Stand-in for the Baidu map SDK (not available here): the geocoding service can't be reached,
 * so a reverse geocode answers, on the main thread after the call returns, with the point it was
 * given and the address of the nearest place in a small table of its own: the phone's place from
 * the system property baidu.location ("lat,lng,address"), then a few named places.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoCoder {

	private static final String[] PLACES = { "39.915,116.404,北京市东城区王府井大街",
			"39.983,116.316,北京市海淀区中关村大街", "40.000,116.481,北京市朝阳区望京街",
			"31.230,121.474,上海市黄浦区人民广场", "31.240,121.490,上海市黄浦区中山东一路",
			"23.120,113.330,广州市天河区珠江新城", "22.543,114.058,深圳市福田区深南大道",
			"30.274,120.155,杭州市西湖区延安路" };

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
		List<String> places = new ArrayList<String>(Arrays.asList(PLACES));
		if (System.getProperty("baidu.location") != null) {
			places.add(0, System.getProperty("baidu.location"));
		}
		String address = null;
		double nearest = Double.MAX_VALUE;
		for (String entry : places) {
			String[] place = entry.split(",", 3);
			double dLat = Double.parseDouble(place[0].trim()) - option.location.latitude;
			double dLng = Double.parseDouble(place[1].trim()) - option.location.longitude;
			if (dLat * dLat + dLng * dLng < nearest) {
				nearest = dLat * dLat + dLng * dLng;
				address = place[2];
			}
		}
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
