/*
 * Stores the signed-in user's fields as strings in the private preference file user_info. Every
 * getInstance call wraps that same file, so all instances share data. A missing key reads as the
 * empty string, and commit writes synchronously.
 */
package com.brisalia.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's fields, kept in the app's preferences (Reserve writes them).
 */
public class LocalUserInfo {
	private static final String SP_NAME = "user_info";
	private SharedPreferences mSp;

	private LocalUserInfo(Context context) {
		mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static LocalUserInfo getInstance(Context context) {
		return new LocalUserInfo(context);
	}

	public void setUserInfo(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public String getUserInfo(String key) {
		return mSp.getString(key, "");
	}

	/**
	 * 退出登录: forgets every stored field.
	 */
	public void clearUserInfo() {
		mSp.edit().clear().commit();
	}
}
