package org.garvivo.android.sunaoninarustamp;

import android.app.Application;

/**
 * Hands Prefs the application context at process start, before any receiver, widget update or
 * activity reads it.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Prefs has no preferences until this runs, so it must stay right after super.onCreate().
		Prefs.getInstance().init(this);
	}
}
