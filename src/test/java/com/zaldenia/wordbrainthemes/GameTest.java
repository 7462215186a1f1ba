/*
 * Plays the game screens end to end: opening packs and levels, swiping words, spending hints, and
 * finishing a level, a pack and the last pack. After each step the tests check the activity's mode
 * number, the shown texts, saved statics and sounds. slots reads the answer rows to show which
 * letters are filled. The last test loads every level of every pack. It checks that each word has
 * a path through the grid and that the word lengths add up to the grid's cell count.
 */
package com.zaldenia.wordbrainthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.List;

import org.junit.Test;

public class GameTest extends AppTestBase {

    /** The letters in the answer slots, row after row, "_" for an empty visible slot. */
    String slots() {
        StringBuilder out = new StringBuilder();
        for (GridLayout row : new GridLayout[] {activity.labelsRelative1, activity.labelsRelative2,
                activity.labelsRelative3, activity.labelsRelative4})
            for (int i = 0; i < row.getChildCount(); i++)
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                    String letter = text(row.getChildAt(i));
                    // Only visible slots count, so the string is as long as the number of slots
                    // the level shows; a slot with no text gives '_'.
                    out.append(letter.isEmpty() ? "_" : letter);
                }
        return out.toString();
    }

    /**
     * Opens every level up to the given pack and level: as the first two tests show, unlock(1, 0)
     * opens all of pack 0 and level 0 of pack 1.
     */
    void unlock(int pack, int level) {
        Environment.lastEnabledMaster = pack;
        Environment.lastEnabledLevel = level;
        activity.writeLastPuzzle();
    }

    @Test
    public void anOpenPackListsItsLevelsAndLocksThoseAfterTheLastUnlocked() {
        launch();
        tapId(12);
        tapRow(activity.masterView, 0);
        // Mode 2 is the tapped pack's level list; pack 0 holds two levels.
        assertEquals(2, activity.modeID);
        assertEquals(2, activity.levelView.getAdapter().getCount());
        ViewGroup row = (ViewGroup) activity.levelView.getChildAt(0);
        assertEquals("Level 1", text(row.findViewById(204)));
        assertEquals("Not solved. ", text(row.findViewById(205)));
        // Pack 0 levels are 2 by 2, so the preview under id 201 holds 4 letter cells.
        assertEquals(4, ((ViewGroup) row.findViewById(201)).getChildCount());
        tapRow(activity.levelView, 1);
        // With nothing unlocked yet, level 1 stays locked and the tap leaves the list in mode 2;
        // view 16 then goes back to the pack list.
        assertEquals(2, activity.modeID);
        tapId(16);
        assertEquals(1, activity.modeID);

        unlock(1, 0);
        tapRow(activity.masterView, 0);
        tapRow(activity.levelView, 1);
        assertEquals(3, activity.modeID);
        assertEquals(1, Environment.selectedLevel);

        // a tap on an open row's letter-grid preview opens that level too
        activity.onBackPressed();
        idle(0);
        row = (ViewGroup) activity.levelView.getChildAt(0);
        ViewGroup preview = (ViewGroup) row.findViewById(201);
        // The first preview cell's centre is shifted by the preview's own offset into the row's
        // coordinates, because send dispatches to the row.
        float x = preview.getLeft() + centreX(preview.getChildAt(0)), y = preview.getTop() + centreY(preview.getChildAt(0));
        send(row, MotionEvent.ACTION_DOWN, x, y);
        send(row, MotionEvent.ACTION_UP, x, y);
        assertEquals(3, activity.modeID);
        assertEquals(0, Environment.selectedLevel);
    }

    @Test
    public void dragsOverAWordsOwnCellsFillItsSlotsAndOthersShake() {
        launch();
        tapId(12);
        tapRow(activity.masterView, 1);
        // Pack 1 is still locked, so the tap leaves the pack list, mode 1, showing.
        assertEquals(1, activity.modeID);
        unlock(1, 0);
        tapRow(activity.masterView, 1);
        tapRow(activity.levelView, 0);
        assertEquals(3, activity.modeID);
        // Pack 1 is 3 by 3: nine cells and nine empty slots.
        assertEquals(9, activity.gridRelative.getChildCount());
        assertEquals("_________", slots());

        List<Button> map = wordCells(1);
        // Swiping only the first two cells of MAP fills nothing, shakes the cell and plays the
        // error sound.
        drag(map.subList(0, 2));
        assertEquals("_________", slots());
        assertNotNull(map.get(0).getAnimation());
        assertTrue(shadowOf(activity.pool).wasResourcePlayed(R.raw.error_sound));
        drag(map);
        assertEquals("______MAP", slots());
        // The cell's tag becomes its word's digit, '2' for word index 1.
        assertEquals("2", map.get(2).getTag());
        assertTrue(shadowOf(activity.pool).wasResourcePlayed(R.raw.correct_sound));
        assertTrue(shadowOf(activity.pool).wasResourcePlayed(R.raw.select));
        assertEquals(View.VISIBLE, activity.hintButton.getVisibility());

        // CAMERA drawn with one of its cells counted as another word's is refused
        List<Button> camera = wordCells(0);
        // The CAMERA path was found first. The top-left cell's digit is then switched to the other
        // of '1' and '2', so the swipe no longer agrees with the solution.
        activity.wordGrid.level.solution[0][0] = activity.wordGrid.level.solution[0][0] == '1' ? '2' : '1';
        drag(camera);
        assertEquals("______MAP", slots());
    }

    @Test
    public void aFirstSolveScoresSavesUnlocksAndOpensTheNextLevelButAReplayAddsNothing() {
        launch();
        openLevel(0, 0);
        solveCurrentLevel();
        // A first solve of this level gives 50 points and unlocks level index 1.
        assertEquals(50, Environment.gameScore);
        assertEquals(50, activity.getGameScore());
        assertEquals(1, Environment.lastEnabledLevel);
        activity.onBackPressed();
        // Right after the solve, the back key does not leave the game view.
        assertEquals(3, activity.modeID);
        // After 1.5 s an info view, mode 4, shows the next level and the score. 2.5 s later the
        // next level is open in mode 3; its first word is PLAY.
        idle(1500);
        assertEquals(4, activity.modeID);
        assertEquals("Level 2", text(activity.infoLevelText));
        assertEquals("Score: 50", text(activity.infoScoreText));
        idle(2500);
        assertEquals(3, activity.modeID);
        assertEquals("PLAY", activity.wordGrid.level.words.get(0));

        relaunch();
        // The solved flag and the unlock both survive the relaunch.
        assertTrue(Environment.masters[0].levels[0].solved);
        assertEquals(1, Environment.lastEnabledLevel);
        openLevel(0, 0);
        solveCurrentLevel();
        idle(1500);
        idle(2500);
        // Replaying a solved level leaves the score and the unlock unchanged.
        assertEquals(50, Environment.gameScore);
        assertEquals(1, Environment.lastEnabledLevel);
        assertEquals(3, activity.modeID);
    }

    @Test
    public void finishingAPackAddsBonusHintsAndNextPackOpensItsFirstLevel() {
        launch();
        unlock(0, 1);
        openLevel(0, 1);
        solveCurrentLevel();
        // Finishing pack 0 adds 3 hints to the 10 a first launch gives, and unlocks level 0 of
        // pack 1.
        assertEquals(13, Environment.hintCount);
        assertEquals(13, activity.getHintCount());
        assertEquals(1, Environment.lastEnabledMaster);
        assertEquals(0, Environment.lastEnabledLevel);
        idle(1500);
        assertEquals(5, activity.modeID);
        assertEquals("Kid completed", text(activity.nextInfoText));
        // The completion text has a height and sits above the next-pack view, which sits above the
        // bonus text.
        assertTrue(activity.nextInfoText.getHeight() > 0);
        assertTrue(activity.nextInfoText.getBottom() <= activity.nextInfoMasterView.getTop());
        assertTrue(activity.nextInfoBonusText.getTop() >= activity.nextInfoMasterView.getBottom());
        // View 504 on that screen opens the next pack's first level: pack 1, whose grid is 3 by 3.
        tapId(504);
        assertEquals(3, activity.modeID);
        assertEquals(1, Environment.selectedMaster);
        assertEquals(3, activity.wordGrid.level.size);

        idle(1500);
        activity.openNextInfoView();
        // Back from the next-pack info view goes to the pack list, mode 1.
        activity.onBackPressed();
        assertEquals(1, activity.modeID);
    }

    @Test
    public void solvingTheLastPackCompletesTheGameAndReturnsToTheMenu() {
        launch();
        unlock(19, 1);
        openLevel(19, 1);
        // Pack 19 is the last of the 20 packs, and its grid is 6 by 6.
        assertEquals(6, activity.wordGrid.level.size);
        solveCurrentLevel();
        idle(1500);
        assertEquals(4, activity.modeID);
        assertEquals("Game completed!", text(activity.infoLevelText));
        idle(2500);
        // After the "Game completed!" info view the app returns to the menu, mode 0, and clears
        // the gameCompleted flag.
        assertEquals(0, activity.modeID);
        assertFalse(Environment.gameCompleted);
    }

    @Test
    public void aHintRevealsALetterAndSpendsOneUntilNoneAreLeft() {
        launch();
        openLevel(0, 0);
        // View 105 in the game view spends a hint: the first reveals the first slot's letter, here
        // T, and the count drops from 10 to 9.
        tapId(105);
        assertEquals("T___", slots());
        assertEquals("Hint (9)", activity.hintButton.getText().toString());
        assertEquals(9, activity.getHintCount());
        assertEquals(1, Environment.masters[0].levels[0].hintUsed);
        activity.onBackPressed();
        idle(0);
        // The level's row in the list now reports the hint used.
        assertEquals("Not solved. 1 hints used", text(activity.levelView.getChildAt(0).findViewById(205)));
        activity.onBackPressed();
        activity.onBackPressed();
        // Two more backs reach the menu, where view 8 shows the 9 hints left.
        assertEquals("9", text(activity.findViewById(8)));

        relaunch();
        openLevel(0, 0);
        // The revealed letter is read back after the relaunch.
        assertEquals("T___", slots());
        Environment.hintCount = 0;
        // With no hints left, the tap reveals nothing and the count stays at 0.
        tapId(105);
        assertEquals("T___", slots());
        assertEquals(0, Environment.hintCount);
    }

    @Test
    public void everyShippedLevelFileReadsIntoPlayableLevels() {
        launch();
        // Grid size of each pack, by pack index.
        int[] sizes = {2, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6};
        // Indexed by grid size; only the first and last entries are read, as the fewest and most
        // words allowed: a size-5 level needs 4 to 7 words.
        int[][] wordCounts = {{}, {}, {1}, {2}, {2, 3, 4}, {4, 5, 6, 7}, {6, 7, 8, 9, 10}};
        for (int pack = 0; pack < 20; pack++) {
            IMaster master = Environment.masters[pack];
            assertEquals(sizes[pack], master.size);
            assertTrue(master.levels.length >= 2);
            for (int level = 0; level < master.levels.length; level++) {
                // openGameView is called directly with the selection statics set, so locks do not
                // get in the way.
                Environment.selectedMaster = pack;
                Environment.selectedLevel = level;
                activity.openGameView();
                ILevel shown = activity.wordGrid.level;
                int n = shown.size, letters = 0;
                int words = shown.words.size();
                // Sizes 2 and 3 need exactly n - 1 words: one word on a 2 by 2 grid, two on a 3 by
                // 3.
                assertTrue(n < 4 ? words == n - 1 : words >= wordCounts[n][0] && words <= wordCounts[n][wordCounts[n].length - 1]);
                for (int i = 0; i < words; i++) {
                    // wordCells throws when a word has no path, so this proves that every word can
                    // be swiped.
                    assertEquals(shown.words.get(i).length(), wordCells(i).size());
                    letters += shown.words.get(i).length();
                }
                // Word lengths add up to the cell count, 25 on a 5 by 5 grid, and the number of
                // visible slots matches it.
                assertEquals(n * n, letters);
                assertEquals(n * n, slots().length());
            }
        }
    }
}
