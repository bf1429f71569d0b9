package org.garvivo.android.sunaoninarustamp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Gives Robolectric the host behaviour it lacks: an update by provider name reaches each of that
 * provider's widgets.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerByName extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Sends the update to every widget id of the provider. With no widgets the array is empty
		// and nothing changes.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
