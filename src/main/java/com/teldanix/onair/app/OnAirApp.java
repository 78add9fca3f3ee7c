package com.teldanix.onair.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.LruBitmapCache;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.SessionManager;

import java.util.HashMap;

/**
 * The application: sets up what every screen assumes is ready, and holds the shared session and
 * the analytics trackers.
 */
public class OnAirApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static SessionManager sessionApp;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		sessionApp = new SessionManager(this);
		// An eighth of the memory this process may use, in kilobytes.
		MyVolley.init(this, new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)));
		HttpHelpers.initialize(this);
	}

	public static SessionManager getSessionApp() {
		return sessionApp;
	}

	/**
	 * The shared session, bound from now on to the given screen, which logoutUser starts the
	 * login screen from.
	 */
	public static SessionManager getSessionApp(Context context) {
		sessionApp = new SessionManager(context);
		return sessionApp;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
