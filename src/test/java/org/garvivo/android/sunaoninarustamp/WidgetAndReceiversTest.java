/*
 * Robolectric tests of the broadcast paths: the widget provider's update, the install-referrer
 * receiver and the boot receiver's manifest entry. Each broadcast goes to this package and is
 * followed by a looper idle, so receivers have finished before assertions. Clock colours are
 * compared with ClockActivityTest's helpers.
 */
package org.garvivo.android.sunaoninarustamp;

import static org.garvivo.android.sunaoninarustamp.ClockActivityTest.clockColor;
import static org.garvivo.android.sunaoninarustamp.ClockActivityTest.colorOfClock;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.garvivo.android.sunaoninarustamp.provider.ClockWidgetProvider2_2;
import org.garvivo.android.sunaoninarustamp.receiver.BootCompleteReceiver;
import org.garvivo.android.sunaoninarustamp.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppWidgetManagerByName.class)
public class WidgetAndReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(Intent intent) {
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateShowsChosenClockOnEveryWidgetAndTapOpensMainActivity() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Two widgets, both starting on clock_01, so each must show it was updated to clock 4.
		int[] ids = shadowOf(manager).createWidgets(ClockWidgetProvider2_2.class, R.layout.clock_01, 2);
		Prefs.getInstance().setClockIndex(4);
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));

		for (int id : ids) {
			assertEquals(colorOfClock(4), clockColor(shadowOf(manager).getViewFor(id)));
		}
		View clock = shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.AnalogClock);
		// Clicking the clock fires the intent the update attached, and Robolectric records the
		// activity it would start.
		clock.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void installReferrerIsStoredEncodedAndLogged() {
		SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		// Neither an intent with no extras nor one lacking the referrer extra stores anything.
		assertFalse(prefs.contains("pref_install_referrer"));
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("utm_source", "a"));
		assertFalse(prefs.contains("pref_install_referrer"));

		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a b&c"));
		// Stored form-URL-encoded: = becomes %3D, a space becomes +, and & becomes %26.
		assertEquals("utm_source%3Da+b%26c", prefs.getString("pref_install_referrer", null));
		// The same encoded value is logged under the Analytics tag.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("utm_source%3Da+b%26c"));
	}

	@Test
	public void bootCompletedReachesItsReceiver() {
		// Checks the manifest registration only; the receiver itself does not run.
		assertEquals(BootCompleteReceiver.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0)
				.get(0).activityInfo.name);
	}
}
