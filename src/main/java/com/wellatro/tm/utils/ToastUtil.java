/*
 * Shows short or long toasts from a string resource id or from literal text, always through the
 * application context from AppContext.getInstance(), so callers need no Activity; the private
 * constructor keeps the class from being instantiated.
 */
package com.wellatro.tm.utils;

import android.widget.Toast;

import com.wellatro.tm.AppContext;

public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * 短时间显示Toast
     *
     * @param resId
     */
    public static void showShort(int resId) {
        Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param resId
     */
    public static void showLong(int resId) {
        Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String message) {
        Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_LONG).show();
    }


}
