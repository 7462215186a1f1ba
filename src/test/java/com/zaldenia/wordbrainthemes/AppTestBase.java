/*
 * Drives the app's main activity under Robolectric as a user would. launch builds and resumes it.
 * tap, tapRow and drag send real touch events and then drain the main looper, so the app's
 * reactions land before a test checks them. wordCells reads the open level's solution rows to find
 * a word's cells; drag swipes them, and solveCurrentLevel does this for every word.
 */
package com.zaldenia.wordbrainthemes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts IMainActivity as its users do and touches its views by the ids the code sets. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ActivityController<IMainActivity> controller;
    IMainActivity activity;

    @Before
    public void resetStatics() {
        // Static fields keep their values from an earlier test in the same run, so each test
        // starts from these defaults.
        Environment.backLock = false;
        Environment.gameCompleted = false;
        Environment.prevSolved = false;
        AdManager.promoteCode = 0;
        AdManager.promoteMain = AdManager.promoteYes = AdManager.promoteNo = null;
        AdManager.promoteAppName = null;
    }

    IMainActivity launch() {
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out before the first tap.
        controller = Robolectric.buildActivity(IMainActivity.class).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    IMainActivity relaunch() {
        // The old activity is torn down first, so the new one only sees what the app saved.
        controller.pause().stop().destroy();
        return launch();
    }

    void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time on the simulated clock;
        // idle(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    void tap(View view) {
        // Dispatching to a hidden view would still work, so this check stops a test from tapping
        // something a user could not see.
        assertTrue(view.isShown());
        send(view, MotionEvent.ACTION_DOWN, 1, 1);
        send(view, MotionEvent.ACTION_UP, 1, 1);
        idle(0);
    }

    void tapId(int id) {
        tap(activity.findViewById(id));
    }

    /** Taps row position of a list, scrolling it into view first. */
    void tapRow(ListView list, int position) {
        list.setSelection(position);
        idle(0);
        // A ListView has children only for rows on screen, so the child index is the position
        // minus the first visible position: position 15 with row 12 first on screen is child 3.
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    void openLevel(int pack, int level) {
        // Tests tap view 12 on the menu to reach the pack list; the pack and level must already be
        // unlocked for the next two taps to open them.
        tapId(12);
        tapRow(activity.masterView, pack);
        tapRow(activity.levelView, level);
    }

    /** Drags over the given cells: down on the first, a move over each, up on the last. */
    void drag(List<Button> cells) {
        View grid = activity.gridRelative;
        Button first = cells.get(0);
        // Events go to the grid container at each cell's centre in the container's coordinates, so
        // the grid's own touch handling sees one continuous swipe.
        send(grid, MotionEvent.ACTION_DOWN, centreX(first), centreY(first));
        for (Button b : cells) send(grid, MotionEvent.ACTION_MOVE, centreX(b), centreY(b));
        Button last = cells.get(cells.size() - 1);
        send(grid, MotionEvent.ACTION_UP, centreX(last), centreY(last));
        idle(0);
    }

    static float centreX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    static float centreY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    /** The cells of word index, in spelling order, found from the level's solution rows. */
    List<Button> wordCells(int index) {
        IWordGrid grid = activity.wordGrid;
        // Solution rows tag each cell with the last digit of its word's 1-based number: index 0
        // looks for '1', index 9 for '0'.
        char digit = (char) ('0' + (index + 1) % 10);
        List<Button> path = new ArrayList<>();
        for (int r = 0; r < grid.level.size; r++)
            for (int c = 0; c < grid.level.size; c++)
                if (follow(grid, grid.level.words.get(index), digit, r, c, path)) return path;
        throw new AssertionError("no path for " + grid.level.words.get(index));
    }

    /**
     * Depth-first search. A cell joins path only if it is on the board, carries the word's digit,
     * holds the next letter and is not used yet. Then all eight neighbours are tried; the zero
     * step is refused by the path check.
     */
    private static boolean follow(IWordGrid grid, String word, char digit, int r, int c, List<Button> path) {
        int n = grid.level.size;
        if (r < 0 || c < 0 || r >= n || c >= n || grid.level.solution[r][c] != digit
                || grid.level.grid[r][c] != word.charAt(path.size()) || path.contains(grid.buttons[r][c])) return false;
        path.add(grid.buttons[r][c]);
        if (path.size() == word.length()) return true;
        for (int dr = -1; dr <= 1; dr++)
            for (int dc = -1; dc <= 1; dc++)
                if (follow(grid, word, digit, r + dr, c + dc, path)) return true;
        // Backtrack, so the caller tries its next neighbour with path as it was.
        path.remove(path.size() - 1);
        return false;
    }

    void solveCurrentLevel() {
        for (int i = 0; i < activity.wordGrid.level.words.size(); i++) drag(wordCells(i));
    }
}
