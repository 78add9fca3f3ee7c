package com.teldanix.onair.utilsonair;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the screens. initialize must run first; OnAirApp does it at start-up.
 */
public class HttpHelpers {

	private static ConnectivityManager connectivity;

	public static void initialize(Context context) {
		connectivity = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isInternetAvailable() {
		NetworkInfo active = connectivity.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}
}
