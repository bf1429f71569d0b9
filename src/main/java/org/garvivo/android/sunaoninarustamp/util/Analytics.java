package org.garvivo.android.sunaoninarustamp.util;

import android.util.Log;

/**
 * Stand-in for an analytics service, none of which is reachable here: it writes each event and
 * user property to the Android log.
 */
public class Analytics {
	private final static String TAG = "Analytics";

	private static Analytics instance = new Analytics();

	public static synchronized Analytics getInstance() {
		return instance;
	}

	public void logEvent(String name, String value) {
		// Logged as "event name=value". Tests search this tag's log for the value.
		Log.i(TAG, "event " + name + "=" + value);
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "user property " + name + "=" + value);
	}
}
