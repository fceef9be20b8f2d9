/*
 * Crops a region of a bitmap, box-blurs it and puts the result on an ImageView.
 */
package com.wellatro.tm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Box blur of a bitmap region: a horizontal then a vertical pass of a (2 * radius + 1) window,
 * edges repeated.
 */
public class FastBlur {

	/** 模糊 sentBitmap 中 (x, y, w, h) 的区域，设置到 view 上并返回 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius, ImageView view, int x, int y, int w, int h) {
		// The region must lie inside sentBitmap, or createBitmap throws. The copy is mutable so
		// that setPixels can write to it.
		Bitmap bitmap = Bitmap.createBitmap(sentBitmap, x, y, w, h).copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int row = 0; row < h; row++) {
			// Each row starts at row * w with step 1 and goes into tmp. Each column then starts at
			// col with step w, reads the row-blurred tmp and writes back into pix.
			blurLine(pix, tmp, row * w, 1, w, radius);
		}
		for (int col = 0; col < w; col++) {
			blurLine(tmp, pix, col, w, h, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		view.setImageBitmap(bitmap);
		return bitmap;
	}

	private static void blurLine(int[] src, int[] dst, int start, int step, int len, int radius) {
		int div = 2 * radius + 1;
		int a = 0, r = 0, g = 0, b = 0;
		// Seeds the sums with the window around index 0, clamped at the edge. For radius 1 that is
		// p0, p0, p1, with each channel divided by 3 when written.
		for (int k = -radius; k <= radius; k++) {
			int p = src[start + clamp(k, len) * step];
			// The unsigned shift keeps alpha from 0 to 255; a signed shift would make opaque
			// pixels negative.
			a += p >>> 24;
			r += (p >> 16) & 0xff;
			g += (p >> 8) & 0xff;
			b += p & 0xff;
		}
		for (int i = 0; i < len; i++) {
			dst[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
			// Slides the window one step: the pixel at i - radius leaves and the one at i + radius
			// + 1 enters. At radius 1, going from 0 to 1 drops p0 and adds p2. Division truncates.
			int out = src[start + clamp(i - radius, len) * step];
			int in = src[start + clamp(i + radius + 1, len) * step];
			a += (in >>> 24) - (out >>> 24);
			r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
