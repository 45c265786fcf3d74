/*
 * Builds the path under external storage and tries to create the folders on every call; the path
 * is returned whether or not they could be made.
 */
package com.brisalia.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtil {

	/**
	 * The folder for avatar files, made when missing. It ends with a separator, so a file name
	 * can be appended directly.
	 */
	public static String getUserPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "lecture/userface");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
