package com.wellatro.tm.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenParam {

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
