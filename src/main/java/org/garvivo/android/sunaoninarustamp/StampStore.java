/*
 * Keeps one unlock flag per CLOCK_LAYOUTS entry in memory and mirrors each to Prefs as a 1 or 0
 * int. load copies Prefs into the array and must follow Prefs.init. isUnlocked and the
 * locked-index queries read only the array, which is all false before load runs. setUnlocked
 * updates the array and Prefs together so the two stay in step. The reward count is static and
 * goes to Prefs on each call, with no copy in memory.
 */
package org.garvivo.android.sunaoninarustamp;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.sunaoninarustamp.util.RandomUtil;

/**
 * Unlock state of the 80 clocks and the count of rewarded unlocks left, stored through Prefs.
 */
public class StampStore {
	/**
	 * Index i is cell i of the clock screen. Each layout holds the AnalogClock view that the
	 * widget taps on.
	 */
	public final static int[] CLOCK_LAYOUTS = {
			R.layout.clock_01, R.layout.clock_02, R.layout.clock_03, R.layout.clock_04, R.layout.clock_05, R.layout.clock_06, R.layout.clock_07, R.layout.clock_08,
			R.layout.clock_09, R.layout.clock_10, R.layout.clock_11, R.layout.clock_12, R.layout.clock_13, R.layout.clock_14, R.layout.clock_15, R.layout.clock_16,
			R.layout.clock_17, R.layout.clock_18, R.layout.clock_19, R.layout.clock_20, R.layout.clock_21, R.layout.clock_22, R.layout.clock_23, R.layout.clock_24,
			R.layout.clock_25, R.layout.clock_26, R.layout.clock_27, R.layout.clock_28, R.layout.clock_29, R.layout.clock_30, R.layout.clock_31, R.layout.clock_32,
			R.layout.clock_33, R.layout.clock_34, R.layout.clock_35, R.layout.clock_36, R.layout.clock_37, R.layout.clock_38, R.layout.clock_39, R.layout.clock_40,
			R.layout.clock_41, R.layout.clock_42, R.layout.clock_43, R.layout.clock_44, R.layout.clock_45, R.layout.clock_46, R.layout.clock_47, R.layout.clock_48,
			R.layout.clock_49, R.layout.clock_50, R.layout.clock_51, R.layout.clock_52, R.layout.clock_53, R.layout.clock_54, R.layout.clock_55, R.layout.clock_56,
			R.layout.clock_57, R.layout.clock_58, R.layout.clock_59, R.layout.clock_60, R.layout.clock_61, R.layout.clock_62, R.layout.clock_63, R.layout.clock_64,
			R.layout.clock_65, R.layout.clock_66, R.layout.clock_67, R.layout.clock_68, R.layout.clock_69, R.layout.clock_70, R.layout.clock_71, R.layout.clock_72,
			R.layout.clock_73, R.layout.clock_74, R.layout.clock_75, R.layout.clock_76, R.layout.clock_77, R.layout.clock_78, R.layout.clock_79, R.layout.clock_80
	};

	/**
	 * Joined with the index, so clock 7 is stored under pref_clock_unlocked_7.
	 */
	private final static String KEY_UNLOCKED = "pref_clock_unlocked_";
	private final static String KEY_REWARD_COUNT = "pref_reward_count";
	private final static int DEFAULT_REWARD_COUNT = 3;

	private static StampStore instance = new StampStore();

	/**
	 * Its length follows CLOCK_LAYOUTS, so the two never differ in size.
	 */
	private final boolean[] unlocked = new boolean[CLOCK_LAYOUTS.length];

	protected StampStore() {

	}

	public static synchronized StampStore getInstance() {
		return instance;
	}

	/**
	 * Clock 0 is the default selection, so it starts unlocked; the others start locked.
	 */
	public void load() {
		Prefs prefs = Prefs.getInstance();
		for (int i = 0; i < unlocked.length; ++i) {
			// Any stored value other than 1 reads as locked.
			unlocked[i] = prefs.getInt(KEY_UNLOCKED + i, i == 0 ? 1 : 0) == 1;
		}
	}

	public boolean isUnlocked(int index) {
		return unlocked[index];
	}

	public void setUnlocked(int index, boolean value) {
		// Writes through to Prefs so the change survives the next load.
		unlocked[index] = value;
		Prefs.getInstance().putInt(KEY_UNLOCKED + index, value ? 1 : 0);
	}

	/**
	 * Returns 0, the always unlocked default, when no clock is locked.
	 */
	public int getRandomLockedIndex() {
		List<Integer> locked = getLockedIndices();
		if (locked.isEmpty()) {
			return 0;
		}
		// Passing -1 excludes nothing, so every locked index is equally likely: with locked
		// indices 3, 17 and 40, a draw of 1 returns 17.
		return locked.get(RandomUtil.randomInt(locked.size(), -1));
	}

	public List<Integer> getLockedIndices() {
		// Ascending by index, and empty when every clock is unlocked.
		List<Integer> locked = new ArrayList<Integer>();
		for (int i = 0; i < unlocked.length; ++i) {
			if (!unlocked[i]) {
				locked.add(i);
			}
		}
		return locked;
	}

	public static int getRewardCount() {
		// Returns 3 until setRewardCount first stores a value.
		return Prefs.getInstance().getInt(KEY_REWARD_COUNT, DEFAULT_REWARD_COUNT);
	}

	public static void setRewardCount(int count) {
		Prefs.getInstance().putInt(KEY_REWARD_COUNT, count);
	}
}
