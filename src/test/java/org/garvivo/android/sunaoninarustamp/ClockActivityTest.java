/*
 * Robolectric tests that drive ClockActivity through clicks on its views and check the results in
 * Prefs, StampStore, shown dialogs, toasts, started intents and widget views.
 * ShadowAppWidgetManagerByName lets a provider-wide widget update reach the widgets a test
 * created. RewardedAd on this classpath loads and grants its reward at once, so a reward tap
 * finishes within one looper idle. WidgetAndReceiversTest also uses the colour helpers here to
 * tell which clock layout a view shows.
 */
package org.garvivo.android.sunaoninarustamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garvivo.android.sunaoninarustamp.provider.ClockWidgetProvider2_2;
import org.garvivo.android.sunaoninarustamp.ui.activity.ClockActivity;
import org.garvivo.android.sunaoninarustamp.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppWidgetManagerByName.class)
public class ClockActivityTest {

	/**
	 * Casts the background to ColorDrawable, so a view with any other background makes it throw.
	 */
	static int backgroundColor(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** The colour of the clock layout shown in a preview or widget: each clock has its own. */
	static int clockColor(View view) {
		return backgroundColor(view.findViewById(R.id.AnalogClock));
	}

	static int colorOfClock(int index) {
		Context context = RuntimeEnvironment.getApplication();
		// Index is 0-based but resource names are 1-based: index 5 looks up the colour clock_06.
		return context.getColor(context.getResources().getIdentifier(
				String.format("clock_%02d", index + 1), "color", context.getPackageName()));
	}

	private static ClockActivity start() {
		// setup runs the activity from create through resume, so views and listeners exist before
		// the first click.
		return Robolectric.buildActivity(ClockActivity.class).setup().get();
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so dialogs and stored state are
		// in place before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View cell(Activity activity, int index) {
		// Cell i is child i of the container that holds LayoutItem001.
		return ((ViewGroup) activity.findViewById(R.id.LayoutItem001).getParent()).getChildAt(index);
	}

	private static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void launcherOpensClockScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric records the intent rather than starting the activity; the test then builds
		// ClockActivity from that same intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(main.isFinishing());
		assertEquals(ClockActivity.class.getName(), next.getComponent().getClassName());
		ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, next).setup().get();
		assertEquals(80, ((ViewGroup) clock.findViewById(R.id.LayoutItem001).getParent()).getChildCount());
	}

	@Test
	public void screenShowsCoversHighlightAndPreview() {
		// load runs first, so setUnlocked starts from stored state; clock 5 is unlocked and
		// selected before the activity starts, because the screen reads both when it starts.
		StampStore.getInstance().load();
		StampStore.getInstance().setUnlocked(5, true);
		Prefs.getInstance().setClockIndex(5);
		ClockActivity activity = start();

		// Child 1 of a cell is its lock cover: hidden on default clock 0 and on unlocked clock 5,
		// shown on locked clock 1.
		assertEquals(View.GONE, ((ViewGroup) cell(activity, 0)).getChildAt(1).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) cell(activity, 5)).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) cell(activity, 1)).getChildAt(1).getVisibility());
		assertEquals(Color.RED, backgroundColor(cell(activity, 5)));
		assertEquals(colorOfClock(5), clockColor(activity.findViewById(R.id.LayoutClockPreview)));
	}

	@Test
	public void choosingUnlockedClockMovesHighlightAndUpdatesWidgetOnPause() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// A widget made beforehand gives the update on pause a target to land on.
		int widgetId = shadowOf(manager).createWidget(ClockWidgetProvider2_2.class, R.layout.clock_01);
		StampStore.getInstance().load();
		StampStore.getInstance().setUnlocked(7, true);
		ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
		ClockActivity activity = controller.get();

		// No looper idle follows, so selection, highlight and preview must change within the click
		// itself.
		cell(activity, 7).performClick();
		assertEquals(7, Prefs.getInstance().getClockIndex());
		assertEquals(Color.RED, backgroundColor(cell(activity, 7)));
		assertEquals(Color.TRANSPARENT, backgroundColor(cell(activity, 0)));
		ViewGroup preview = activity.findViewById(R.id.LayoutClockPreview);
		// A single child shows the preview was replaced rather than appended to.
		assertEquals(1, preview.getChildCount());
		assertEquals(colorOfClock(7), clockColor(preview));

		controller.pause();
		// Read after pause, the point at which the activity pushes the chosen clock to the widget.
		assertEquals(colorOfClock(7), clockColor(shadowOf(manager).getViewFor(widgetId)));
	}

	@Test
	public void lockedClockDialogPagesThroughLockedClocks() {
		ClockActivity activity = start();
		cell(activity, 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View contents = latestDialog();
		View left = contents.findViewById(R.id.ButtonScrollLeft);
		View right = contents.findViewById(R.id.ButtonScrollRight);
		// Tapping locked clock 1 opens its dialog and leaves the selection at 0.
		assertEquals(0, Prefs.getInstance().getClockIndex());
		assertEquals(colorOfClock(1), clockColor(contents.findViewById(R.id.LayoutClockPreview)));
		// On the first locked clock the left arrow is INVISIBLE and the right one VISIBLE.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		click(contents, R.id.ButtonScrollRight);
		// Right steps to the next locked clock, 2.
		assertEquals(colorOfClock(2), clockColor(contents.findViewById(R.id.LayoutClockPreview)));
		assertEquals(View.VISIBLE, left.getVisibility());
		click(contents, R.id.ButtonScrollLeft);
		assertEquals(colorOfClock(1), clockColor(contents.findViewById(R.id.LayoutClockPreview)));
		click(contents, R.id.ButtonClose);
		assertFalse(dialog.isShowing());

		// Clock 79 is the last locked one, so only the left arrow shows.
		cell(activity, 79).performClick();
		assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.ButtonScrollLeft).getVisibility());
		assertEquals(View.INVISIBLE, latestDialog().findViewById(R.id.ButtonScrollRight).getVisibility());
	}

	@Test
	public void dialogRewardUnlocksTheClockShown() {
		ClockActivity activity = start();
		cell(activity, 1).performClick();
		Dialog locked = ShadowDialog.getLatestDialog();
		View contents = latestDialog();
		// Paging first shows that the reward unlocks the clock on screen, 2, not the one tapped,
		// 1.
		click(contents, R.id.ButtonScrollRight);
		TextView reward = contents.findViewById(R.id.TextRewardVideo);
		assertTrue(reward.isEnabled());
		// The button shows the default 3 rewards before any is spent.
		assertEquals(activity.getString(R.string.clock_activity_reward_dialog_button, 3), reward.getText().toString());

		click(contents, R.id.TextRewardVideo);
		assertTrue(StampStore.getInstance().isUnlocked(2));
		assertFalse(StampStore.getInstance().isUnlocked(1));
		assertEquals(View.GONE, ((ViewGroup) cell(activity, 2)).getChildAt(1).getVisibility());
		assertEquals(2, StampStore.getRewardCount());
		assertFalse(locked.isShowing());
		// A new dialog previews the newly unlocked clock 2.
		assertEquals(colorOfClock(2), clockColor(latestDialog().findViewById(R.id.LayoutClockPreview)));
	}

	@Test
	public void randomRewardUnlocksALockedClockUntilNoneAreLeft() {
		StampStore.setRewardCount(1);
		ClockActivity activity = start();
		TextView reward = activity.findViewById(R.id.TextRewardVideo);
		assertTrue(reward.isEnabled());
		assertEquals(activity.getString(R.string.clock_activity_reward_random_button, 1), reward.getText().toString());

		click(activity.getWindow().getDecorView(), R.id.TextRewardVideo);
		// 78 locked: 80 clocks minus default clock 0 minus the one just won.
		assertEquals(78, StampStore.getInstance().getLockedIndices().size());
		assertEquals(0, StampStore.getRewardCount());
		Dialog earned = ShadowDialog.getLatestDialog();
		click(latestDialog(), R.id.ButtonClose);
		assertFalse(earned.isShowing());
		// At 0 rewards the button is disabled and its label shows 0.
		assertFalse(reward.isEnabled());
		assertEquals(activity.getString(R.string.clock_activity_reward_random_button, 0), reward.getText().toString());
	}

	@Test
	public void infoButtonShowsInfoDialog() {
		ClockActivity activity = start();
		click(activity.getWindow().getDecorView(), R.id.ButtonInfo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.clock_activity_info),
				((TextView) latestDialog().findViewById(R.id.TextMessage)).getText().toString());
		click(latestDialog(), R.id.ButtonPositive);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alarmButtonAsksForAlarmScreen() {
		ClockActivity activity = start();
		click(activity.getWindow().getDecorView(), R.id.ButtonAlarm);
		// Only the intent's action is checked, since Robolectric records it instead of opening the
		// alarm screen.
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void setWidgetPinsOrShowsManualGuide() {
		ClockActivity activity = start();
		AppWidgetManager manager = AppWidgetManager.getInstance(activity);
		ComponentName provider = new ComponentName(activity, ClockWidgetProvider2_2.class);

		// The shadow refuses pinning by default, so the first tap shows the manual guide toast and
		// adds no widget.
		click(activity.getWindow().getDecorView(), R.id.TextSetWidget);
		assertEquals(activity.getString(R.string.widget_manual_guide), ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager.getAppWidgetIds(provider).length);

		shadowOf(manager).setRequestPinAppWidgetSupported(true);
		click(activity.getWindow().getDecorView(), R.id.TextSetWidget);
		// With pinning enabled the same tap adds one widget of the provider.
		assertEquals(1, manager.getAppWidgetIds(provider).length);
	}

	@Test
	public void backClosesScreen() {
		ClockActivity activity = start();
		click(activity.getWindow().getDecorView(), R.id.ImageBack);
		assertTrue(activity.isFinishing());
	}
}
