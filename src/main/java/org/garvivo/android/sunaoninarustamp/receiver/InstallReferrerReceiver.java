/*
 * Captures the referrer string from a broadcast and URL-encodes it as UTF-8. When the result is
 * non-empty, it is saved to Prefs and reported to Analytics as an event and as a user property.
 */
package org.garvivo.android.sunaoninarustamp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.garvivo.android.sunaoninarustamp.Prefs;
import org.garvivo.android.sunaoninarustamp.util.Analytics;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored, so nothing is stored or logged.
		if (intent == null) {
			return ;
		}

		String referrer = "";
		// Without extras or a "referrer" entry the referrer stays empty, so nothing is stored or logged.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			referrer = extras.getString("referrer", "");
			try {
				// Example: utm_source=a&x=b becomes utm_source%3Da%26x%3Db, so both the stored and
				// the logged values are in encoded form.
				referrer = URLEncoder.encode(referrer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On failure a fixed marker replaces the value, so something is still stored and
				// logged.
				referrer = "urlencode_error";
			}
		}

		if (!TextUtils.isEmpty(referrer)) {
			Prefs.getInstance().setInstallReferrer(referrer);

			Analytics.getInstance().logEvent("install_referrer", referrer);
			Analytics.getInstance().setUserProperty("install_referrer", referrer);
		}
	}

}
