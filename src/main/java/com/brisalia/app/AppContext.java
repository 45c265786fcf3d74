/*
 * Answers connectivity from the active network. It gives false when the system reports none, and
 * otherwise true while that network is connected or still connecting.
 */
package com.brisalia.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application: tells whether the device has a network connection.
 */
public class AppContext extends Application {

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
}
