/*
 * Two overloads, so both a resource id and a ready text work; each call builds and shows a new
 * toast.
 */
package com.brisalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示: short toasts from a text or a string resource.
 */
public class UIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
}
