package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves.
 */
public interface RewardItem {
}
