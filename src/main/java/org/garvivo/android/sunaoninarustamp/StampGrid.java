/*
 * Tracks the open or locked state of a 17-row by 10-column stamp grid, a twelve-slot list of
 * recently used stamps, and the draws that decide which locked cell opens next. A single instance,
 * built eagerly, is shared through getInstance. load must run before any query, because it creates
 * every CellState and fills the history slots from Prefs. New cells come from pickNext, which
 * makes a weighted random draw and falls back on a miss counter stored in Prefs. unlockExpired
 * opens waiting cells whose stored time is old enough, and every change to a cell or to the
 * history is written straight to Prefs.
 */
package org.garvivo.android.sunaoninarustamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.garvivo.android.sunaoninarustamp.util.RandomUtil;

/**
 * グリッド状態を管理する
 */
public class StampGrid {
    /**
     * Created when the class loads, so getInstance never returns null, but its cells stay unset
     * until load is called.
     */
    private static StampGrid instance = new StampGrid();

    //サイズ
    public final static int WIDTH = 10;
    /**
     * Rows are the outer index everywhere: cells, stampIds, lineIds and creators are all indexed
     * [row][column] or [row], so each of those tables has 17 rows.
     */
    public final static int HEIGHT = 17;

    //初期状態のオープンセル
    private final static boolean[] initialOpen = {
            true, true, true,
            false, false, false, false, false, false, false };

    //スタンプレイアウト情報
    public final static int[][] stampIds = {
            {   R.drawable.img_stamp_01_01, R.drawable.img_stamp_01_02, R.drawable.img_stamp_01_03,
                    R.drawable.img_stamp_01_04, R.drawable.img_stamp_01_05, R.drawable.img_stamp_01_06,
                    R.drawable.img_stamp_01_07, R.drawable.img_stamp_01_08, R.drawable.img_stamp_01_09, R.drawable.img_stamp_01_10},
            {   R.drawable.img_stamp_02_01, R.drawable.img_stamp_02_02, R.drawable.img_stamp_02_03,
                    R.drawable.img_stamp_02_04, R.drawable.img_stamp_02_05, R.drawable.img_stamp_02_06,
                    R.drawable.img_stamp_02_07, R.drawable.img_stamp_02_08, R.drawable.img_stamp_02_09, R.drawable.img_stamp_02_10},
            {   R.drawable.img_stamp_03_01, R.drawable.img_stamp_03_02, R.drawable.img_stamp_03_03,
                    R.drawable.img_stamp_03_04, R.drawable.img_stamp_03_05, R.drawable.img_stamp_03_06,
                    R.drawable.img_stamp_03_07, R.drawable.img_stamp_03_08, R.drawable.img_stamp_03_09, R.drawable.img_stamp_03_10},
            {   R.drawable.img_stamp_04_01, R.drawable.img_stamp_04_02, R.drawable.img_stamp_04_03,
                    R.drawable.img_stamp_04_04, R.drawable.img_stamp_04_05, R.drawable.img_stamp_04_06,
                    R.drawable.img_stamp_04_07, R.drawable.img_stamp_04_08, R.drawable.img_stamp_04_09, R.drawable.img_stamp_04_10},
            {   R.drawable.img_stamp_05_01, R.drawable.img_stamp_05_02, R.drawable.img_stamp_05_03,
                    R.drawable.img_stamp_05_04, R.drawable.img_stamp_05_05, R.drawable.img_stamp_05_06,
                    R.drawable.img_stamp_05_07, R.drawable.img_stamp_05_08, R.drawable.img_stamp_05_09, R.drawable.img_stamp_05_10},
            {   R.drawable.img_stamp_06_01, R.drawable.img_stamp_06_02, R.drawable.img_stamp_06_03,
                    R.drawable.img_stamp_06_04, R.drawable.img_stamp_06_05, R.drawable.img_stamp_06_06,
                    R.drawable.img_stamp_06_07, R.drawable.img_stamp_06_08, R.drawable.img_stamp_06_09, R.drawable.img_stamp_06_10},
            {   R.drawable.img_stamp_07_01, R.drawable.img_stamp_07_02, R.drawable.img_stamp_07_03,
                    R.drawable.img_stamp_07_04, R.drawable.img_stamp_07_05, R.drawable.img_stamp_07_06,
                    R.drawable.img_stamp_07_07, R.drawable.img_stamp_07_08, R.drawable.img_stamp_07_09, R.drawable.img_stamp_07_10},
            {   R.drawable.img_stamp_08_01, R.drawable.img_stamp_08_02, R.drawable.img_stamp_08_03,
                    R.drawable.img_stamp_08_04, R.drawable.img_stamp_08_05, R.drawable.img_stamp_08_06,
                    R.drawable.img_stamp_08_07, R.drawable.img_stamp_08_08, R.drawable.img_stamp_08_09, R.drawable.img_stamp_08_10},
            {   R.drawable.img_stamp_09_01, R.drawable.img_stamp_09_02, R.drawable.img_stamp_09_03,
                    R.drawable.img_stamp_09_04, R.drawable.img_stamp_09_05, R.drawable.img_stamp_09_06,
                    R.drawable.img_stamp_09_07, R.drawable.img_stamp_09_08, R.drawable.img_stamp_09_09, R.drawable.img_stamp_09_10},
            {   R.drawable.img_stamp_10_01, R.drawable.img_stamp_10_02, R.drawable.img_stamp_10_03,
                    R.drawable.img_stamp_10_04, R.drawable.img_stamp_10_05, R.drawable.img_stamp_10_06,
                    R.drawable.img_stamp_10_07, R.drawable.img_stamp_10_08, R.drawable.img_stamp_10_09, R.drawable.img_stamp_10_10},
            {   R.drawable.img_stamp_11_01, R.drawable.img_stamp_11_02, R.drawable.img_stamp_11_03,
                    R.drawable.img_stamp_11_04, R.drawable.img_stamp_11_05, R.drawable.img_stamp_11_06,
                    R.drawable.img_stamp_11_07, R.drawable.img_stamp_11_08, R.drawable.img_stamp_11_09, R.drawable.img_stamp_11_10},
            {   R.drawable.img_stamp_12_01, R.drawable.img_stamp_12_02, R.drawable.img_stamp_12_03,
                    R.drawable.img_stamp_12_04, R.drawable.img_stamp_12_05, R.drawable.img_stamp_12_06,
                    R.drawable.img_stamp_12_07, R.drawable.img_stamp_12_08, R.drawable.img_stamp_12_09, R.drawable.img_stamp_12_10},
            {   R.drawable.img_stamp_13_01, R.drawable.img_stamp_13_02, R.drawable.img_stamp_13_03,
                    R.drawable.img_stamp_13_04, R.drawable.img_stamp_13_05, R.drawable.img_stamp_13_06,
                    R.drawable.img_stamp_13_07, R.drawable.img_stamp_13_08, R.drawable.img_stamp_13_09, R.drawable.img_stamp_13_10},
            {   R.drawable.img_stamp_14_01, R.drawable.img_stamp_14_02, R.drawable.img_stamp_14_03,
                    R.drawable.img_stamp_14_04, R.drawable.img_stamp_14_05, R.drawable.img_stamp_14_06,
                    R.drawable.img_stamp_14_07, R.drawable.img_stamp_14_08, R.drawable.img_stamp_14_09, R.drawable.img_stamp_14_10},
            {   R.drawable.img_stamp_15_01, R.drawable.img_stamp_15_02, R.drawable.img_stamp_15_03,
                    R.drawable.img_stamp_15_04, R.drawable.img_stamp_15_05, R.drawable.img_stamp_15_06,
                    R.drawable.img_stamp_15_07, R.drawable.img_stamp_15_08, R.drawable.img_stamp_15_09, R.drawable.img_stamp_15_10},
            {   R.drawable.img_stamp_16_01, R.drawable.img_stamp_16_02, R.drawable.img_stamp_16_03,
                    R.drawable.img_stamp_16_04, R.drawable.img_stamp_16_05, R.drawable.img_stamp_16_06,
                    R.drawable.img_stamp_16_07, R.drawable.img_stamp_16_08, R.drawable.img_stamp_16_09, R.drawable.img_stamp_16_10},
            {   R.drawable.img_stamp_17_01, R.drawable.img_stamp_17_02, R.drawable.img_stamp_17_03,
                    R.drawable.img_stamp_17_04, R.drawable.img_stamp_17_05, R.drawable.img_stamp_17_06,
                    R.drawable.img_stamp_17_07, R.drawable.img_stamp_17_08, R.drawable.img_stamp_17_09, R.drawable.img_stamp_17_10},
    };

    //背景情報
    public final static int[][] lineIds = {
            { R.drawable.img_line_01, R.drawable.img_app_ad_01 },
            { R.drawable.img_line_02, R.drawable.img_app_ad_02 },
            { R.drawable.img_line_03, R.drawable.img_app_ad_03 },
            { R.drawable.img_line_04, R.drawable.img_app_ad_04 },
            { R.drawable.img_line_05, R.drawable.img_app_ad_05 },
            { R.drawable.img_line_06, R.drawable.img_app_ad_06 },
            { R.drawable.img_line_07, R.drawable.img_app_ad_07 },
            { R.drawable.img_line_08, R.drawable.img_app_ad_08 },
            { R.drawable.img_line_09, R.drawable.img_app_ad_09 },
            { R.drawable.img_line_10, R.drawable.img_app_ad_10 },
            { R.drawable.img_line_11, R.drawable.img_app_ad_11 },
            { R.drawable.img_line_12, R.drawable.img_app_ad_12 },
            { R.drawable.img_line_13, R.drawable.img_app_ad_13 },
            { R.drawable.img_line_14, R.drawable.img_app_ad_14 },
            { R.drawable.img_line_15, R.drawable.img_app_ad_15 },
            { R.drawable.img_line_16, R.drawable.img_app_ad_16 },
            { R.drawable.img_line_17, R.drawable.img_app_ad_17 },
    };

    //スタンプ作者情報
    public final static String[][] creators = {
            { "1103218", "https://twitter.com/example_creator" },
            { "1163246", "org.garvivo.android.catbattery" },
            { "1220080", "org.garvivo.android.catphotomemo" },
            { "1260016", "org.garvivo.android.catwhatif" },
            { "1287242", "org.garvivo.android.catcollection" },
            { "1329336", "org.garvivo.android.girlishmemo" },
            { "1365651", "org.garvivo.android.jackiebattery" },
            { "1372562", "org.garvivo.android.jackiememo" },
            { "1564217", "org.garvivo.android.pakuperomemo" },
            { "1404914", "org.garvivo.ninebonz.android.yeastkengacha" },
            { "1797868", "org.garvivo.android.catphotowallpaper" },
            { "3192243", "org.garvivo.android.sweetsphotowallpaper" },
            { "3945240", "org.garvivo.ninebonz.android.mochipangacha" },
            { "5120989", "org.garvivo.android.sunaowallpaper" },
            { "7831775", "org.garvivo.android.sunaobattery" },
            { "15899153", "org.garvivo.ninebonz.android.kjgacha" },
            { "17561761", "org.garvivo.android.linestampcreators" },

    };

    //セルステータス
    private static class CellState {
        public boolean opened = false;
        /**
         * Stays 0 when Prefs holds no time for the cell; unlockExpired skips such cells, and no
         * method in this class writes this field after load.
         */
        public long openedTime = 0;
    }

    /**
     * Works the same way as getOpenedCount: a row-major scan that counts every opened cell, 0 to
     * 170.
     */
    private int countOpened() {
        int count = 0;
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (isOpened(i, j)) {
                    ++count;
                }
            }
        }
        return count;
    }

    //セルクラス
    public class Cell {
        /**
         * History entries reuse this class, so row and column there hold the two indexes given to
         * addToHistory rather than a grid position.
         */
        public int row = 0;
        public int column = 0;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Every element is null until load runs, so calling isOpened, setOpened or unlockExpired
     * before load throws a NullPointerException.
     */
    private CellState[][] cells = new CellState[HEIGHT][WIDTH];
    /**
     * After load this list always has exactly twelve entries, with null for an empty slot;
     * addToHistory removes one entry and inserts one, so the length never changes.
     */
    private List<Cell> history = new ArrayList<Cell>();


    protected StampGrid() {

    }

    /**
     * The instance already exists, so the lock only orders callers; it does no lazy creation.
     */
    public static synchronized StampGrid getInstance() {
        return instance;
    }

    /**
     * Needed by outside callers because Cell is an inner, non-static class and can only be built
     * through an instance.
     */
    public Cell createCell(int row, int column) {
        return new Cell(row, column);
    }

    /**
     * Integer division truncates: 85 opened cells give 85*100/170 = 50, and a single opened cell
     * gives 100/170 = 0.
     */
    public int getProgressPercent() {
        return (countOpened() * 100 / (HEIGHT * WIDTH));
    }

    /**
     * Float version of the same ratio, so a single opened cell gives about 0.588 instead of 0.
     */
    public float getProgressExact() {
        return countOpened() * 100.0f / (HEIGHT * WIDTH);
    }

    /**
     * Returns a new list of the filled slots, newest first, with nulls removed; changes to it do
     * not reach the stored history.
     */
    public List<Cell> getHistory() {
        List<Cell> result = new ArrayList<Cell>();
        for (int i = 0, size = history.size(); i < size; ++i) {
            Cell cell = history.get(i);
            if (cell != null) {
                result.add(cell);
            }
        }
        return result;
    }

    /**
     * Returns the raw slot, which may be null for an empty slot; an index outside 0 to 11 throws
     * IndexOutOfBoundsException.
     */
    public Cell getHistoryAt(int index) {
        return history.get(index);
    }

    /**
     * Negative while fewer than 51 cells are open; for example, 60 opened cells give 9.
     */
    public int getExtraCount() {
        return getOpenedCount() - 51;
    }

    /**
     * Compares only row and column, and returns the position of the first match in list order.
     */
    public static int indexOf(List<Cell> list, int row, int column) {
        for (int i = 0, size = list.size(); i < size; ++i) {
            Cell cell = list.get(i);
            if (cell.row == row && cell.column == column) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null unless at least five cells are locked; otherwise it shuffles them all and
     * returns the first four, which are distinct cells in random order.
     */
    public List<Cell> pickRandomLockedCells() {
        List<Cell> empty = new ArrayList<Cell>();
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (!isOpened(i, j)) {
                    empty.add(new Cell(i, j));
                }
            }
        }
        // The shuffle and the four fixed get calls below rely on this size check.
        if (empty.size() < 5) {
            return null;
        }
        Collections.shuffle(empty);

        List<Cell> result = new ArrayList<Cell>();
        result.add(empty.get(0));
        result.add(empty.get(1));
        result.add(empty.get(2));
        result.add(empty.get(3));
        return result;
    }

    /**
     * Picks uniformly from all locked cells, or returns null when the grid is fully open.
     */
    public Cell pickRandomLockedCell() {
        List<Cell> empty = new ArrayList<Cell>();
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (!isOpened(i, j)) {
                    empty.add(new Cell(i, j));
                }
            }
        }
        int size = empty.size();
        if (size == 0) {
            return null;
        }
        // The first argument is the list size, so a valid index is expected in 0 to size-1; the
        // meaning of the second argument is not visible in this class.
        int index = RandomUtil.randomInt(size, -1);
        return empty.get(index);
    }

    /**
     * Column indexes come back in ascending order; an empty list means every cell in the row is
     * open.
     */
    public List<Integer> getLockedColumns(int row) {
        List<Integer> empty = new ArrayList<Integer>();
        for (int i = 0; i < WIDTH; ++i) {
            if (!isOpened(row, i)) {
                empty.add(i);
            }
        }
        return empty;
    }

    /**
     * Reads memory only; Prefs is consulted just once per cell, in load.
     */
    public boolean isOpened(int row, int column) {
        return cells[row][column].opened;
    }

    /**
     * Row-major count, the same result as countOpened.
     */
    public int getOpenedCount() {
        int count = 0;
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (isOpened(i, j)) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Returns fresh Cell objects in row-major order, so editing them does not change the grid.
     */
    public List<Cell> getOpenedCells() {
        List<Cell> list = new ArrayList<Cell>();
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (isOpened(i, j)) {
                    list.add(new Cell(i, j));
                }
            }
        }
        return list;
    }

    /**
     * The row must be 0 to 16, or the array access throws.
     */
    public List<Cell> getOpenedCellsInRow(int row) {
        List<Cell> list = new ArrayList<Cell>();
        for (int i = 0; i < WIDTH; ++i) {
            if (isOpened(row, i)) {
                list.add(new Cell(row, i));
            }
        }
        return list;
    }

    /**
     * Rebuilds every CellState from Prefs, replacing all in-memory state, so calling it again
     * drops any change that was never persisted.
     */
    public void load() {
        Prefs prefs = Prefs.getInstance();
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                cells[i][j] = new CellState();
                // The default comes from initialOpen indexed by column, so for a stored value that
                // is missing, columns 0 to 2 of every row start open and columns 3 to 9 start
                // locked.
                cells[i][j].opened = prefs.isStampOpened(i, j, initialOpen[j]);
                cells[i][j].openedTime = prefs.getStampOpenedTime(i, j);
            }
        }

        //履歴のロード
        history.clear();
        // Always adds twelve entries, one per slot key suffix 0 to 11, so later code can rely on a
        // fixed-length list.
        for (int i = 0; i < 12; ++i) {
            int creatorIndex = prefs.getInt("pref_history_creator_" + i, -1);
            int stampIndex = prefs.getInt("pref_history_stamp_" + i, -1);
            // Only the creator key marks a slot as empty; the stamp value is taken as stored
            // whenever the creator is present.
            if (creatorIndex == -1) {
                history.add(null);
                continue;
            }
            history.add(new Cell(creatorIndex, stampIndex));
        }
    }

    /**
     * Stops at the first locked cell found in row-major order.
     */
    public boolean isAllOpened() {
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (!isOpened(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    // 10回外れが続いたら未開放のセルを確定で返す
    private Cell advanceRound() {
        // The counter lives in Prefs, so it carries across restarts. Traced from 0: misses one to
        // ten raise it to 10 and return null, and the eleventh miss in a row finds 10, resets it
        // and returns a locked cell.
        int round = Prefs.getInstance().getRound();
        if (round >= 10) {
            Prefs.getInstance().setRound(0);
            // Can still return null if every cell is already open.
            return pickRandomLockedCell();
        }
        Prefs.getInstance().setRound(++round);
        return null;
    }

    /**
     * Keeps the history as a fixed list of the twelve most recent entries, newest first; load must
     * have run, or size is 0 and the remove below throws IndexOutOfBoundsException.
     */
    public void addToHistory(int authorIndex, int index) {

        int size = history.size();

        int foundIndex = -1;
        for (int i = 0; i < size; ++i) {
            Cell cell = history.get(i);
            if (cell == null) {
                continue;
            }
            if (cell.row == authorIndex && cell.column == index) {
                foundIndex = i;
                break;
            }
        }

        // When the pair is not already in the list, the oldest slot (the last one) is dropped
        // instead. A repeated pair is moved to the front, so it never appears twice.
        if (foundIndex == -1) {
            foundIndex = size - 1;
        }

        //一つ古い履歴削除
        history.remove(foundIndex);

        //先頭に1つ追加
        history.add(0, new Cell(authorIndex, index));

        Prefs prefs = Prefs.getInstance();
        // Rewrites every slot key after the shift, because each entry's position has changed;
        // empty slots are written as -1 so load reads them back as null.
        for (int i = 0; i < size; ++i) {
            Cell itemCell = history.get(i);
            if (itemCell != null) {
                prefs.putInt("pref_history_creator_" + i, itemCell.row);
                prefs.putInt("pref_history_stamp_" + i, itemCell.column);
            }
            else {
                prefs.putInt("pref_history_creator_" + i, -1);
                prefs.putInt("pref_history_stamp_" + i, -1);
            }
        }
    }

    /**
     * r ranges over 0 to 1449. Only columns 3 to 9 are ever drawn, 119 cells in all, matching the
     * columns that initialOpen leaves locked. Cell (0, 3) covers r = 0 to 10, eleven values, and
     * each later cell covers ten. Values 1191 to 1449, 259 of the 1450, fall through to null, so
     * about 17.9% of draws return nothing. For example, r = 745 passes every test up to 740 and
     * first matches r <= 750, giving (10, 7).
     */
    private Cell randomCell() {
        int r = (int) (Math.random() * 1450.0);
        if (r <= 10) return new Cell(0, 3);
        if (r <= 20) return new Cell(0, 4);
        if (r <= 30) return new Cell(0, 5);
        if (r <= 40) return new Cell(0, 6);
        if (r <= 50) return new Cell(0, 7);
        if (r <= 60) return new Cell(0, 8);
        if (r <= 70) return new Cell(0, 9);
        if (r <= 80) return new Cell(1, 3);
        if (r <= 90) return new Cell(1, 4);
        if (r <= 100) return new Cell(1, 5);
        if (r <= 110) return new Cell(1, 6);
        if (r <= 120) return new Cell(1, 7);
        if (r <= 130) return new Cell(1, 8);
        if (r <= 140) return new Cell(1, 9);
        if (r <= 150) return new Cell(2, 3);
        if (r <= 160) return new Cell(2, 4);
        if (r <= 170) return new Cell(2, 5);
        if (r <= 180) return new Cell(2, 6);
        if (r <= 190) return new Cell(2, 7);
        if (r <= 200) return new Cell(2, 8);
        if (r <= 210) return new Cell(2, 9);
        if (r <= 220) return new Cell(3, 3);
        if (r <= 230) return new Cell(3, 4);
        if (r <= 240) return new Cell(3, 5);
        if (r <= 250) return new Cell(3, 6);
        if (r <= 260) return new Cell(3, 7);
        if (r <= 270) return new Cell(3, 8);
        if (r <= 280) return new Cell(3, 9);
        if (r <= 290) return new Cell(4, 3);
        if (r <= 300) return new Cell(4, 4);
        if (r <= 310) return new Cell(4, 5);
        if (r <= 320) return new Cell(4, 6);
        if (r <= 330) return new Cell(4, 7);
        if (r <= 340) return new Cell(4, 8);
        if (r <= 350) return new Cell(4, 9);
        if (r <= 360) return new Cell(5, 3);
        if (r <= 370) return new Cell(5, 4);
        if (r <= 380) return new Cell(5, 5);
        if (r <= 390) return new Cell(5, 6);
        if (r <= 400) return new Cell(5, 7);
        if (r <= 410) return new Cell(5, 8);
        if (r <= 420) return new Cell(5, 9);
        if (r <= 430) return new Cell(6, 3);
        if (r <= 440) return new Cell(6, 4);
        if (r <= 450) return new Cell(6, 5);
        if (r <= 460) return new Cell(6, 6);
        if (r <= 470) return new Cell(6, 7);
        if (r <= 480) return new Cell(6, 8);
        if (r <= 490) return new Cell(6, 9);
        if (r <= 500) return new Cell(7, 3);
        if (r <= 510) return new Cell(7, 4);
        if (r <= 520) return new Cell(7, 5);
        if (r <= 530) return new Cell(7, 6);
        if (r <= 540) return new Cell(7, 7);
        if (r <= 550) return new Cell(7, 8);
        if (r <= 560) return new Cell(7, 9);
        if (r <= 570) return new Cell(8, 3);
        if (r <= 580) return new Cell(8, 4);
        if (r <= 590) return new Cell(8, 5);
        if (r <= 600) return new Cell(8, 6);
        if (r <= 610) return new Cell(8, 7);
        if (r <= 620) return new Cell(8, 8);
        if (r <= 630) return new Cell(8, 9);
        if (r <= 640) return new Cell(9, 3);
        if (r <= 650) return new Cell(9, 4);
        if (r <= 660) return new Cell(9, 5);
        if (r <= 670) return new Cell(9, 6);
        if (r <= 680) return new Cell(9, 7);
        if (r <= 690) return new Cell(9, 8);
        if (r <= 700) return new Cell(9, 9);
        if (r <= 710) return new Cell(10, 3);
        if (r <= 720) return new Cell(10, 4);
        if (r <= 730) return new Cell(10, 5);
        if (r <= 740) return new Cell(10, 6);
        if (r <= 750) return new Cell(10, 7);
        if (r <= 760) return new Cell(10, 8);
        if (r <= 770) return new Cell(10, 9);
        if (r <= 780) return new Cell(11, 3);
        if (r <= 790) return new Cell(11, 4);
        if (r <= 800) return new Cell(11, 5);
        if (r <= 810) return new Cell(11, 6);
        if (r <= 820) return new Cell(11, 7);
        if (r <= 830) return new Cell(11, 8);
        if (r <= 840) return new Cell(11, 9);
        if (r <= 850) return new Cell(12, 3);
        if (r <= 860) return new Cell(12, 4);
        if (r <= 870) return new Cell(12, 5);
        if (r <= 880) return new Cell(12, 6);
        if (r <= 890) return new Cell(12, 7);
        if (r <= 900) return new Cell(12, 8);
        if (r <= 910) return new Cell(12, 9);
        if (r <= 920) return new Cell(13, 3);
        if (r <= 930) return new Cell(13, 4);
        if (r <= 940) return new Cell(13, 5);
        if (r <= 950) return new Cell(13, 6);
        if (r <= 960) return new Cell(13, 7);
        if (r <= 970) return new Cell(13, 8);
        if (r <= 980) return new Cell(13, 9);
        if (r <= 990) return new Cell(14, 3);
        if (r <= 1000) return new Cell(14, 4);
        if (r <= 1010) return new Cell(14, 5);
        if (r <= 1020) return new Cell(14, 6);
        if (r <= 1030) return new Cell(14, 7);
        if (r <= 1040) return new Cell(14, 8);
        if (r <= 1050) return new Cell(14, 9);
        if (r <= 1060) return new Cell(15, 3);
        if (r <= 1070) return new Cell(15, 4);
        if (r <= 1080) return new Cell(15, 5);
        if (r <= 1090) return new Cell(15, 6);
        if (r <= 1100) return new Cell(15, 7);
        if (r <= 1110) return new Cell(15, 8);
        if (r <= 1120) return new Cell(15, 9);
        if (r <= 1130) return new Cell(16, 3);
        if (r <= 1140) return new Cell(16, 4);
        if (r <= 1150) return new Cell(16, 5);
        if (r <= 1160) return new Cell(16, 6);
        if (r <= 1170) return new Cell(16, 7);
        if (r <= 1180) return new Cell(16, 8);
        if (r <= 1190) return new Cell(16, 9);

        return null;
    }

    /**
     * Updates memory and Prefs together. openedTime is left unchanged.
     */
    public void setOpened(int row, int column, boolean opened) {
        cells[row][column].opened = opened;
        Prefs.getInstance().setStampOpened(row, column, opened);
    }

    /**
     * A draw counts as a miss when randomCell returns null or lands on a cell that is already
     * open. A miss goes through advanceRound, and a hit resets the miss counter to 0. This method
     * does not open the cell it returns; setOpened does that.
     */
    public Cell pickNext() {
        Cell cell = randomCell();
        if (cell == null || isOpened(cell.row, cell.column)) {
            cell = advanceRound();
        }
        else {
            Prefs.getInstance().setRound(0);
        }
        return cell;
    }

    public ArrayList<Cell> unlockExpired() {
        ArrayList<Cell> retList = new ArrayList<Cell>();
        long now = System.currentTimeMillis();
        // Math.random() * 180 truncates to 0 to 179, so the interval is 120 to 299 seconds. It is
        // drawn once per call and shared by every cell in this pass; for example, random = 150
        // gives 150000 ms.
        int random = (int)(Math.random() * 180) + 120;
        long interval = random * 1000;
        for (int i = 0; i < HEIGHT; ++i) {
            for (int j = 0; j < WIDTH; ++j) {
                if (!cells[i][j].opened) {
                    // A locked cell with no stored time is never opened here.
                    if (cells[i][j].openedTime == 0) {
                        continue;
                    }
                    // Math.abs also counts a stored time that lies in the future, so a clock moved
                    // backwards by at least the interval still opens the cell.
                    if ((Math.abs(now - cells[i][j].openedTime) >= interval)) {
                        // Persists through setOpened, so each cell opened here reaches Prefs as
                        // well as the returned list.
                        setOpened(i, j, true);
                        retList.add(new Cell(i, j));
                    }
                }
            }
        }
        return retList;
    }

}
