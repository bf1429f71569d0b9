/*
 * Asks the launcher to pin a widget of the given provider and shows a long toast guiding manual
 * setup when the launcher declines.
 */
package org.garvivo.android.sunaoninarustamp.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import org.garvivo.android.sunaoninarustamp.R;

public class ArtsPinAppWidgetUtils {
	// ウィジェットのピン留めはAndroid 8.0以降
	public static boolean isPinSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	// ランチャーが受け付けない場合は手動追加の案内を表示
	public static void requestPinAppWidget(Context context, Class<?> providerClass) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Null extras and a null callback mean the app is not told whether the user accepted;
		// requestPinAppWidget exists only from API 26, the level isPinSupported checks.
		if (!appWidgetManager.requestPinAppWidget(new ComponentName(context, providerClass), null, null)) {
			showManualGuide(context);
		}
	}

	public static void showManualGuide(Context context) {
		Toast.makeText(context, R.string.widget_manual_guide, Toast.LENGTH_LONG).show();
	}
}
