/*
 * All callers share the one lecture_config preferences file; setStringSharedPerference writes with
 * commit, which saves to disk before it returns.
 */
package com.brisalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings; the chosen city lives under "city".
 */
public class SpUtil {
	private static final String SP_NAME = "lecture_config";

	public static SharedPreferences getSharePerference(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
