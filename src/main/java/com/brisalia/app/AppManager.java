/*
 * Keeps one process-wide list of live activities so that a single call can close the whole app.
 * The list is static and shared by every caller of the lazily created instance. BaseActivity adds
 * and removes the entries.
 */
package com.brisalia.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 管理: keeps the open activities so that leaving the app finishes them all.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 退出应用程序: finishes every activity held.
	 */
	public void AppExit(Context context) {
		// Iterates over a copy, so removals from the stack while activities finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
