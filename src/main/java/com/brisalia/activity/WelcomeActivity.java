/*
 * Holds the splash screen for DELAY milliseconds, then starts MainActivity and closes itself. The
 * delayed runnable runs on the main thread and resolves the city at that moment through getCity,
 * which reads the last known location and reverse-geocodes it. An empty result just leaves out the
 * "city" extra.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.brisalia.lecture.R;
import com.brisalia.utils.StringUtils;

import java.util.List;

/**
 * Launcher: shows the welcome picture, turns the device's last known location into a city name
 * and opens MainActivity with it in the extra "city" (none when unknown).
 */
public class WelcomeActivity extends BaseActivity {
	/** How long the welcome picture stays before MainActivity opens. */
	private static final int DELAY = 1500;
	private Context mContext;
	/**
	 * Built from the activity with the device's default locale, so locality names come in that
	 * locale's language.
	 */
	private Geocoder mGeocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mContext = this;
		mGeocoder = new Geocoder(mContext);
		// A Handler created in onCreate binds to the main looper, so the runnable can start
		// activities directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, MainActivity.class);
				String city = getCity();
				if (!StringUtils.isEmpty(city)) {
					intent.putExtra("city", city);
				}
				startActivity(intent);
				finish();
			}
		}, DELAY);
	}

	/**
	 * The locality of the last known location (GPS first, then network) without a trailing 市;
	 * null when the location or the name is unknown.
	 */
	private String getCity() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The network fix is used only when GPS has no last known location.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				return null;
			}
			// Asks for at most one address; an empty or null list means no address was found.
			List<Address> list = mGeocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			String city = list.get(0).getLocality();
			// Strips only one trailing 市, so a three-character locality ending in 市 becomes two
			// characters long.
			if (city != null && city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			return city;
		} catch (Exception e) {
			// No permission, no provider or no geocoder: the city stays unknown.
			e.printStackTrace();
			return null;
		}
	}
}
