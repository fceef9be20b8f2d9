package com.sellemex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView (buttons and edit texts included) in a view tree a font from the assets.
 */
public class FontCustom {

	public static void applyFont(Context context, View root, String assetPath) {
		applyFont(root, Typeface.createFromAsset(context.getAssets(), assetPath));
	}

	private static void applyFont(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i), typeface);
			}
		}
	}
}
