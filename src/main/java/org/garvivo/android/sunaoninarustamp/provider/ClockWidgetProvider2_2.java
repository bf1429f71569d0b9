/*
 * Draws the home-screen clock widget from the design chosen in Prefs and makes a tap on it open
 * MainActivity. Both onUpdate and ClockActivity call the static updateWidget, which rebuilds the
 * views from scratch each time.
 */
package org.garvivo.android.sunaoninarustamp.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.garvivo.android.sunaoninarustamp.R;
import org.garvivo.android.sunaoninarustamp.Prefs;
import org.garvivo.android.sunaoninarustamp.StampStore;
import org.garvivo.android.sunaoninarustamp.ui.activity.MainActivity;

public class ClockWidgetProvider2_2 extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		updateWidget(context);
	}

	public static void updateWidget(Context context) {

		// The stored clock index selects a layout from StampStore.CLOCK_LAYOUTS, so it must be a
		// valid index into that array.
		int curIndex = Prefs.getInstance().getClockIndex();
		RemoteViews views = new RemoteViews(context.getPackageName(),
				StampStore.CLOCK_LAYOUTS[curIndex]);

		Intent tap = new Intent(context, MainActivity.class);

		views.setOnClickPendingIntent(R.id.AnalogClock, PendingIntent
				.getActivity(context, 0, tap, PendingIntent.FLAG_IMMUTABLE));

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context,
				ClockWidgetProvider2_2.class);
		// Updating by component name applies the same views to every placed instance, regardless
		// of the ids passed to onUpdate.
		appWidgetManager.updateAppWidget(thisWidget, views);
	}
}
