/*
 * Reads the display metrics once, in the constructor, so getHeight keeps that value even if the
 * screen later rotates.
 */
package com.brisalia.picker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen.
 */
public class ScreenInfo {
	private DisplayMetrics mMetrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	/**
	 * The screen height in pixels.
	 */
	public int getHeight() {
		return mMetrics.heightPixels;
	}
}
