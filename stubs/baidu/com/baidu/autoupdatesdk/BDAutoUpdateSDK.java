/*
 * Stand-in for the Baidu auto-update SDK (not available here): the update service can't be
 * reached, so a check finds no update and only calls onCheckComplete, on the main thread after
 * the call returns.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
