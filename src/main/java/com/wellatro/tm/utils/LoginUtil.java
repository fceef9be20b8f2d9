/*
 * Reads AppContext.config.uid, so config must be set before this is called.
 */
package com.wellatro.tm.utils;

import android.text.TextUtils;

import com.wellatro.tm.AppContext;

public class LoginUtil {

	/**
	 * 是否需要登录：没有 uid（未登录）时返回 true。
	 */
	public static boolean isLogin() {
		return TextUtils.isEmpty(AppContext.config.uid);
	}
}
