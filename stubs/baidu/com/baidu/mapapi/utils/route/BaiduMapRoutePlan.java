/*
 * Stand-in for the Baidu map SDK (not available here): hands the transit route to whatever map
 * app views a baidumap:// direction link, by an ACTION_VIEW intent.
 */
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {

	public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
		Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
				.appendQueryParameter("origin", "name:" + option.startName)
				.appendQueryParameter("destination",
						"latlng:" + option.endPoint.latitude + "," + option.endPoint.longitude)
				.appendQueryParameter("mode", "transit")
				.appendQueryParameter("sy", String.valueOf(option.busStrategyType.ordinal()))
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
