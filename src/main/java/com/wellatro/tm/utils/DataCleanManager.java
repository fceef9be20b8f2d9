/*
 * Measures a directory tree in bytes and formats the size with a unit. It also empties the app's
 * internal and external cache directories, plus any paths it is given, by deleting files
 * depth-first.
 */
package com.wellatro.tm.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size and cleaning for the settings screen.
 */
public class DataCleanManager {

	/** 目录（含子目录）大小，如 "12.5KB" */
	public static String getCacheSize(File file) {
		// Example: a folder holding 12800 bytes gives 12800 / 1024 = 12.5, which is formatted with
		// two decimals as "12.50KB".
		return getFormatSize(getFolderSize(file));
	}

	/**
	 * 清除缓存：应用的内部、外部缓存目录，以及给出的各个路径下的文件。
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		// Passing false keeps each cache directory itself and removes only what it contains.
		deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			deleteFolderFile(context.getExternalCacheDir().getAbsolutePath(), false);
		}
		for (String path : filepath) {
			deleteFolderFile(path, false);
		}
	}

	/** 删除路径下的所有文件和目录；deleteThisPath 时连同路径本身 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		// A null or empty path is skipped, so callers may pass blank entries.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first, because a directory must be empty before delete succeeds.
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file counts its own length, and a missing path counts as 0.
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches GB. So 500 bytes gives
		// "500B", with scale 0, and 3 * 1024^4 bytes gives "3072.00GB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
