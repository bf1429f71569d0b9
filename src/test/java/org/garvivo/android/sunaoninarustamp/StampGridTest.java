/*
 * Robolectric tests of StampGrid's stored cells, draws and history, plus
 * StampStore.getRandomLockedIndex. setUp reloads the grid from preferences before each test.
 * openAllBut closes the first lockedCount cells in row-major order and opens the rest.
 */
package org.garvivo.android.sunaoninarustamp;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StampGridTest {
	private final StampGrid grid = StampGrid.getInstance();

	@Before
	public void setUp() {
		grid.load();
	}

	private void openAllBut(int lockedCount) {
		for (int i = 0; i < StampGrid.HEIGHT * StampGrid.WIDTH; ++i) {
			// Flat index i is row i / WIDTH, column i % WIDTH, so lockedCount 0 opens every cell.
			grid.setOpened(i / StampGrid.WIDTH, i % StampGrid.WIDTH, i >= lockedCount);
		}
	}

	@Test
	public void firstColumnsOpenByDefaultAndOpeningSurvivesReload() {
		assertTrue(grid.isOpened(16, 2));
		assertFalse(grid.isOpened(16, 3));
		assertEquals(30, grid.getProgressPercent());
		assertEquals(0, grid.getExtraCount());

		grid.setOpened(5, 7, true);
		grid.load();
		assertTrue(grid.isOpened(5, 7));
		// 52 is the cells open by default plus the one just opened and reloaded.
		assertEquals(52, grid.getOpenedCount());
	}

	@Test
	public void tenMissesInARowGiveALockedCellAndAHitResetsTheCounter() {
		openAllBut(0);
		grid.setOpened(4, 1, false);  // never drawn directly: columns 0..2 are left out
		for (int i = 0; i < 10; ++i) {
			assertNull(grid.pickNext());
		}
		// The eleventh pick, after ten misses, returns the one closed cell, and the round counter
		// reads 0 afterwards.
		StampGrid.Cell cell = grid.pickNext();
		assertEquals(4, cell.row);
		assertEquals(1, cell.column);
		assertEquals(0, Prefs.getInstance().getRound());

		grid.load();
		openAllBut(170);
		Prefs.getInstance().setRound(5);
		// With 170 cells closed a pick may hit or miss: a miss raises round 5 to 6, while a hit
		// resets it to 0.
		assertEquals(grid.pickNext() == null ? 6 : 0, Prefs.getInstance().getRound());
	}

	@Test
	public void historyKeepsNewestFirstAndPersists() {
		grid.addToHistory(1, 2);
		grid.addToHistory(3, 4);
		// Adding 1,2 again moves it to the front rather than duplicating it, so two entries
		// remain.
		grid.addToHistory(1, 2);
		grid.load();
		List<StampGrid.Cell> history = grid.getHistory();
		assertEquals(2, history.size());
		assertEquals(1, history.get(0).row);
		assertEquals(2, history.get(0).column);
		assertEquals(3, history.get(1).row);
		assertNull(grid.getHistoryAt(11));
	}

	@Test
	public void unlockExpiredOpensOnlyCellsWhoseTimerElapsed() {
		long now = System.currentTimeMillis();
		// Writes open times straight into the prefs file in Prefs' key format, 5 and 1 minutes
		// ago; only the older cell gets unlocked, so the delay lies between the two.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putLong("pref_stamp_opened_time_2_5", now - 300000)
				.putLong("pref_stamp_opened_time_2_6", now - 60000).commit();
		grid.load();

		List<StampGrid.Cell> opened = grid.unlockExpired();
		assertEquals(1, opened.size());
		assertEquals(5, opened.get(0).column);
		grid.load();
		assertTrue(grid.isOpened(2, 5));
		assertFalse(grid.isOpened(2, 6));
		assertFalse(grid.isOpened(2, 7));
	}

	@Test
	public void lockedCellPicksNeedEnoughLockedCells() {
		openAllBut(5);
		// Five closed cells give a pick of 4; with four closed the multi-cell pick returns null
		// while the single pick still finds row 0.
		assertEquals(4, grid.pickRandomLockedCells().size());
		assertEquals(97, (int) grid.getProgressExact());
		grid.setOpened(0, 0, true);
		assertNull(grid.pickRandomLockedCells());
		assertEquals(0, grid.pickRandomLockedCell().row);

		openAllBut(0);
		assertNull(grid.pickRandomLockedCell());
		assertTrue(grid.isAllOpened());
	}

	@Test
	public void randomLockedIndexIsZeroWhenNothingIsLocked() {
		StampStore store = StampStore.getInstance();
		store.load();
		for (int i = 1; i < 80; ++i) {
			store.setUnlocked(i, i != 17);
		}
		assertEquals(17, store.getRandomLockedIndex());
		store.setUnlocked(17, true);
		// load reads back the stored flags, leaving nothing locked, so 0 comes back.
		store.load();
		assertEquals(0, store.getRandomLockedIndex());
	}
}
