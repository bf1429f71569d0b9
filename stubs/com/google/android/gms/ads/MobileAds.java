package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves. There is no ad
 * service to set up, so initializing does nothing.
 */
public class MobileAds {
	public static void initialize(Context context) {
	}
}
