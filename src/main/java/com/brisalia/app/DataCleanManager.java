/*
 * Measures and empties the app's cache folders: always the internal one, and the external one only
 * while external storage is mounted. Sizes are a recursive sum of file lengths, turned into text
 * with one decimal. Clearing deletes each folder's contents depth first but keeps the folders
 * themselves.
 */
package com.brisalia.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's cache folders: the internal one, plus the external one when
 * the storage is mounted.
 */
public class DataCleanManager {

	/** Total size of the cache folders as text such as 12.5KB. */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** Deletes the contents of the cache folders. */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		// A missing folder, such as an absent external cache, counts as zero.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null on an I/O error, and that case is treated as an empty folder.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete removes a directory only when it
				// is empty.
				deleteContents(f);
				f.delete();
			}
		}
	}

	/** One decimal and the largest unit that keeps the number at 1 or more: 0.0B, 12.5KB. */
	private static String getFormatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int i = 0;
		// For example, 12800 bytes is divided once, giving 12.5 and KB. The loop stops at GB, so
		// 2048 GB prints as 2048.0GB.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(java.util.Locale.US, "%.1f%s", value, units[i]);
	}
}
