package org.garvivo.android.sunaoninarustamp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher and widget tap target: opens the clock screen and finishes.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here keeps this activity off the back stack behind the clock screen.
		startActivity(new Intent(this, ClockActivity.class));
		finish();
	}
}
