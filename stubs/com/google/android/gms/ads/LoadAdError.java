package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves. Loads never fail here,
 * so nothing creates one.
 */
public class LoadAdError {
}
