/*
 * Keeps at most one loaded rewarded ad in a singleton. loadRewardedAd stores whatever ad the load
 * callback delivers and then notifies the listener, while a failed load drops any earlier ad.
 * showRewardedAd passes the stored ad to the SDK.
 */
package org.garvivo.android.sunaoninarustamp.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads one rewarded ad at a time and shows it once.
 */
public class AdManager {
	public interface AdLoadListener {
		void onAdLoaded();

		void onAdFailedToLoad();
	}

	private final static String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

	private static AdManager instance = new AdManager();

	private RewardedAd rewardedAd = null;

	public static synchronized AdManager getInstance() {
		return instance;
	}

	public void loadRewardedAd(Activity activity, final AdLoadListener listener) {
		RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(),
				new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedAd ad) {
						// Stored before the listener runs, so a listener that calls showRewardedAd
						// at once finds it.
						rewardedAd = ad;
						listener.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError error) {
						rewardedAd = null;
						listener.onAdFailedToLoad();
					}
				});
	}

	// ロード済みの広告を1回だけ表示。未ロードなら何もしない
	public void showRewardedAd(Activity activity, OnUserEarnedRewardListener listener) {
		if (rewardedAd == null) {
			return;
		}
		RewardedAd ad = rewardedAd;
		// Cleared before show, so a repeat call during or after the ad finds nothing until the
		// next load completes.
		rewardedAd = null;
		ad.show(activity, listener);
	}
}
