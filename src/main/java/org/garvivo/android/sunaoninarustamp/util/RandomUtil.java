/*
 * Static helpers for activities: a random draw that can skip one value, plus alarm, status bar and
 * pixel utilities.
 */
package org.garvivo.android.sunaoninarustamp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import java.util.Random;

public class RandomUtil {
	private final static Random random = new Random();

	/**
	 * A random int in 0..n-1 other than the given one; pass -1 to allow every value.
	 */
	public static int randomInt(int n, int other) {
		if (other < 0 || other >= n) {
			return random.nextInt(n);
		}
		int value = random.nextInt(n - 1);
		// Draws from n-1 values and shifts those at or above other up by one: with n 5 and other
		// 2, a draw of 2 gives 3, so 2 never appears.
		return value < other ? value : value + 1;
	}

	// システムのアラーム画面を開く
	public static void openAlarm(Activity activity) {
		activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
	}

	public static void setStatusBarColor(Activity activity, int colorResId) {
		activity.getWindow().setStatusBarColor(activity.getColor(colorResId));
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, which becomes
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
