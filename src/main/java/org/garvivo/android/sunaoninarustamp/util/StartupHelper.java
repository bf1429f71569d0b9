/*
 * Holds the activity it is given and, when run is called, initializes the Mobile Ads SDK with it.
 */
package org.garvivo.android.sunaoninarustamp.util;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Start-up work of the clock screen.
 */
public class StartupHelper {
	private final Activity activity;

	public StartupHelper(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		MobileAds.initialize(activity);
	}
}
