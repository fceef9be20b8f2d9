/*
 * Reports whether the device has a connected active network, using the application context from
 * AppContext.
 */
package com.wellatro.tm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.tm.AppContext;

public class HttpUtil {

	/** 是否有可用的网络连接 */
	public static boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
