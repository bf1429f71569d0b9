package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves. A load always
 * succeeds at once, and showing the ad grants its reward at once, as if the video were watched
 * to the end.
 */
public class RewardedAd {
	public static void load(Context context, String adUnitId, AdRequest adRequest,
			RewardedAdLoadCallback callback) {
		// Runs before load returns, unlike the SDK, which calls back later.
		callback.onAdLoaded(new RewardedAd());
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		listener.onUserEarnedReward(new RewardItem() {
		});
	}
}
