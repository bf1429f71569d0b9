/*
 * Wraps one private SharedPreferences file named prefs in a process-wide singleton: init must run
 * once before any getter or setter, and every accessor then reads or writes that file directly,
 * with no copy kept in memory. Per-cell stamp keys join a prefix with row and column, and the
 * generic getInt and putInt pair also carries keys that other classes build.
 */
package org.garvivo.android.sunaoninarustamp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide stored state, kept in the app's SharedPreferences. App hands it the application
 * context when the process starts.
 */
public class Prefs {
	private final static String PREF_NAME = "prefs";
	private final static String KEY_STAMP_OPENED = "pref_stamp_opened_";
	private final static String KEY_STAMP_OPENED_TIME = "pref_stamp_opened_time_";
	private final static String KEY_ROUND = "pref_round";
	private final static String KEY_CLOCK_INDEX = "pref_clock_index";
	private final static String KEY_INSTALL_REFERRER = "pref_install_referrer";

	private static Prefs instance = new Prefs();

	/**
	 * Null until init runs, so any accessor called earlier throws NullPointerException.
	 */
	private SharedPreferences preferences = null;

	protected Prefs() {

	}

	public static synchronized Prefs getInstance() {
		return instance;
	}

	public void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isStampOpened(int row, int column, boolean defaultValue) {
		// Row 2, column 5 gives pref_stamp_opened_2_5; the underscore keeps row 1, column 12 apart
		// from row 11, column 2.
		return preferences.getBoolean(KEY_STAMP_OPENED + row + "_" + column, defaultValue);
	}

	public void setStampOpened(int row, int column, boolean opened) {
		// apply updates the in-memory values at once and writes to disk in the background.
		preferences.edit().putBoolean(KEY_STAMP_OPENED + row + "_" + column, opened).apply();
	}

	public long getStampOpenedTime(int row, int column) {
		return preferences.getLong(KEY_STAMP_OPENED_TIME + row + "_" + column, 0);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public int getRound() {
		return getInt(KEY_ROUND, 0);
	}

	public void setRound(int round) {
		putInt(KEY_ROUND, round);
	}

	public int getClockIndex() {
		return getInt(KEY_CLOCK_INDEX, 0);
	}

	public void setClockIndex(int index) {
		putInt(KEY_CLOCK_INDEX, index);
	}

	public void setInstallReferrer(String referrer) {
		preferences.edit().putString(KEY_INSTALL_REFERRER, referrer).apply();
	}
}
