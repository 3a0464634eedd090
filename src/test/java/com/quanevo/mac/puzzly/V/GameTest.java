/*
 * Plays each game screen once per grid size n of 3, 4 and 5, started with the photo and sound
 * extras. The tests read the activity's private fields through reflection. In cells, each board
 * position holds a tile number, with n*n-1 as the blank; images holds each tile number's view. The
 * tests cover the deal, moves and the move counter, shuffling, the solved dialog and its sound,
 * best scores kept per size, and the chronometer pausing with the activity. Time moves only when
 * the main looper is idled, so wait() and SystemClock stay in step.
 */
package com.quanevo.mac.puzzly.V;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.mac.puzzly.R;
import com.quanevo.mac.puzzly.dbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Plays each game screen, started with the extras that option sends. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameTest {

    /**
     * The name shows each run as "3x3", "4x4" or "5x5".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}x{0}")
    public static Collection<Object[]> sizes() {
        return Arrays.asList(new Object[][] {{3}, {4}, {5}});
    }

    private final int n;
    private final int blank;
    private ActivityController<? extends FragmentActivity> controller;
    private FragmentActivity game;

    public GameTest(int n) {
        this.n = n;
        // The blank is the highest tile number: 8, 15 or 24.
        this.blank = n * n - 1;
    }

    private void start(boolean sound) {
        Class<? extends FragmentActivity> screen =
                n == 3 ? game_3.class : n == 4 ? game_4.class : game_5.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("photo", R.drawable.photo3).putExtra("sound", sound);
        // The controller is kept so tests can later pause, resume or destroy this same activity.
        controller = Robolectric.buildActivity(screen, intent).setup();
        game = controller.get();
    }

    private ArrayList<Integer> cells() {
        // Returns the activity's own list, so set() at 335 edits the live board.
        return ReflectionHelpers.getField(game, "cells");
    }

    private ImageView tile(int number) {
        ImageView[] images = ReflectionHelpers.getField(game, "images");
        return images[number];
    }

    /** A position next to the blank's. */
    private int besideBlank() {
        int hole = cells().indexOf(blank);
        // Takes the left neighbour, or the right one when the blank is in column 0; both stay in
        // the blank's row. With n = 3 and the blank at 3, it gives 4.
        return hole % n > 0 ? hole - 1 : hole + 1;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private Chronometer chrono() {
        return game.findViewById(R.id.chrono);
    }

    /** Lets the seconds pass, and a little more, so that the chronometer's tick for them has run. */
    private static void wait(int seconds) {
        // wait(3) advances 3300 ms, past the tick at 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 300));
    }

    /** Whether the sample that the field idFX1 of owner loaded was played through its pool sp. */
    private static boolean played(Object owner) {
        int sample = ReflectionHelpers.getField(owner, "idFX1");
        // Separates a sample that never loaded from one that loaded but was not played.
        assertNotEquals("the sound asset did not load", -1, sample);
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(owner, "sp"));
        List<ShadowSoundPool.Playback> playbacks = ReflectionHelpers.getField(pool, "playedSounds");
        for (ShadowSoundPool.Playback playback : playbacks) {
            if (playback.soundId == sample) {
                return true;
            }
        }
        return false;
    }

    /** Completes the load of owner's sample, as the device does a moment after SoundPool.load. */
    private static void loadCompletes(Object owner) {
        SoundPool pool = ReflectionHelpers.getField(owner, "sp");
        SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadowOf(pool), "listener");
        // Status 0 reports a successful load to the listener.
        listener.onLoadComplete(pool, ReflectionHelpers.getField(owner, "idFX1"), 0);
    }

    /** Whether the board can reach goal: tile parity, and on even grids the blank's row too. */
    private boolean solvable(List<Integer> board) {
        // Counts pairs out of order, ignoring the blank.
        int inversions = 0;
        for (int i = 0; i < board.size(); i++) {
            for (int j = i + 1; j < board.size(); j++) {
                if (board.get(i) != blank && board.get(j) != blank && board.get(i) > board.get(j)) {
                    inversions++;
                }
            }
        }
        // On even grids, the rows between the blank and the bottom row count toward parity too.
        // For 4x4 board 0..9,15,10,12,13,14,11, 11 gives 3 inversions and the blank sits 1 row up,
        // so the total is 4, which is even and solvable.
        int rowsAboveGoal = n - 1 - board.indexOf(blank) / n;
        return (inversions + (n % 2 == 0 ? rowsAboveGoal : 0)) % 2 == 0;
    }

    private void assertDealt() {
        ArrayList<Integer> board = new ArrayList<>(cells());
        // Sorting in natural order and expecting 0..n*n-1 proves the deal is a permutation with no
        // duplicates.
        board.sort(null);
        for (int i = 0; i < n * n; i++) {
            assertEquals(i, (int) board.get(i));
        }
        assertTrue("unsolvable board " + cells(), solvable(cells()));
    }

    /** Lays the board one move from goal, the blank left of its corner, after the time given. */
    private void oneMoveFromGoal(int seconds) {
        for (int i = 0; i < n * n; i++) {
            cells().set(i, i);
        }
        // Goal puts tile i at position i. Swapping the last two cells puts the blank just left of
        // its corner, so clicking tile blank-1 solves the board.
        cells().set(blank - 1, blank);
        cells().set(blank, blank - 1);
        // Redraws the tile views from the edited list.
        ReflectionHelpers.callInstanceMethod(game, "fill_grid");
        // Moving the base back makes the chronometer read the given seconds as already elapsed.
        chrono().setBase(SystemClock.elapsedRealtime() - seconds * 1000L);
    }

    private DialogFragment solvedDialog() {
        // Idling commits the pending fragment transaction before the lookup by its "game_" + n
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game_" + n);
    }

    private int px(int position) {
        // Offsets in dp for each column or row, turned into pixels rounded half up. For n = 4,
        // position 2 is 146 dp.
        int[] dp = n == 3 ? new int[] {0, 97, 194}
                : n == 4 ? new int[] {0, 73, 146, 219} : new int[] {0, 58, 116, 175, 233};
        return (int) (dp[position] * game.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Test
    public void theBoardIsDealtSolvableWithTheLastTileBlankAndTheClockRuns() {
        start(false);
        assertDealt();
        assertNull(tile(blank).getDrawable());
        for (int i = 0; i < blank; i++) {
            // Each bitmap is 120 / n pixels wide after integer division: 40, 30 or 24.
            assertEquals(120 / n, ((BitmapDrawable) tile(i).getDrawable()).getBitmap().getWidth());
        }
        for (int p = 0; p < n * n; p++) {
            AbsoluteLayout.LayoutParams at =
                    (AbsoluteLayout.LayoutParams) tile(cells().get(p)).getLayoutParams();
            // Position p sits at column p % n and row p / n.
            assertEquals(px(p % n), at.x);
            assertEquals(px(p / n), at.y);
        }
        wait(3);
        assertEquals("00:03", chrono().getText().toString());
    }

    @Test
    public void aTileNextToTheBlankMovesAndCountsAndOneFurtherAwayDoesNot() {
        start(true);
        int hole = cells().indexOf(blank);
        int far = 0;
        // Steps forward until the cell is neither the hole nor at Manhattan distance 1 from it.
        // Such a cell exists for every n here.
        while (far == hole || Math.abs(far % n - hole % n) + Math.abs(far / n - hole / n) == 1) {
            far++;
        }
        List<Integer> before = new ArrayList<>(cells());
        tile(cells().get(far)).performClick();
        // A far tile leaves the board and the counter untouched.
        assertEquals(before, cells());
        assertEquals("0", text(R.id.movesText));

        int next = besideBlank();
        int moved = cells().get(next);
        tile(moved).performClick();
        assertEquals(moved, (int) cells().get(hole));
        assertEquals(blank, (int) cells().get(next));
        assertEquals("1", text(R.id.movesText));
        // The moved tile now lies at the hole's column offset.
        assertEquals(px(hole % n), ((AbsoluteLayout.LayoutParams) tile(moved).getLayoutParams()).x);
        // The game was started with sound on.
        assertTrue("beep_click.ogg was not played", played(game));
    }

    @Test
    public void theShuffleButtonDealsAgainFromNoMovesAndNoTime() {
        start(false);
        tile(cells().get(besideBlank())).performClick();
        wait(5);
        ArrayList<View> found = new ArrayList<>();
        // Finds the shuffle button by its text.
        game.getWindow().getDecorView().findViewsWithText(found, "shuffle", View.FIND_VIEWS_WITH_TEXT);
        // Thirty deals give each random shuffle a repeated check.
        for (int deal = 0; deal < 30; deal++) {
            found.get(0).performClick();
            assertDealt();
        }
        assertEquals("0", text(R.id.movesText));
        // A base equal to now means the clock restarted at zero, because the clock does not move
        // between calls.
        assertEquals(SystemClock.elapsedRealtime(), chrono().getBase());
    }

    @Test
    public void solvingStopsTheClockKeepsTheBestAndOpensTheDialog() {
        start(true);
        oneMoveFromGoal(7);
        tile(blank - 1).performClick();
        DialogFragment dialog = solvedDialog();
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Puzzle solved", shadowOf((AlertDialog) dialog.getDialog()).getTitle());
        // The sound stays unplayed until the load-complete listener fires.
        assertFalse("tada.ogg was played before it loaded", played(dialog));
        loadCompletes(dialog);
        assertTrue("tada.ogg was not played", played(dialog));
        assertEquals("1", text(R.id.bestmovestext));
        // The time set by oneMoveFromGoal(7).
        assertEquals("00:07", text(R.id.besttimetext));
        wait(5);
        // The clock has stopped, so five more seconds leave it at 00:07.
        assertEquals("00:07", chrono().getText().toString());
    }

    @Test
    public void theDialogPlaysAgainOrGoesBackToTheMenu() {
        start(false);
        oneMoveFromGoal(2);
        tile(blank - 1).performClick();
        solvedDialog().getDialog().findViewById(R.id.playagainbut).performClick();
        assertEquals(SystemClock.elapsedRealtime(), chrono().getBase());
        assertEquals("0", text(R.id.movesText));
        assertDealt();
        // Play again dismisses the dialog and keeps the activity open.
        assertNull(solvedDialog());
        assertFalse(game.isFinishing());

        oneMoveFromGoal(2);
        tile(blank - 1).performClick();
        solvedDialog().getDialog().findViewById(R.id.menubut).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void bestScoresAreSavedPerSizeAndShownWhenTheGameOpensAgain() {
        start(false);
        assertEquals("", text(R.id.bestmovestext));
        oneMoveFromGoal(65);
        tile(blank - 1).performClick();
        // Tearing the activity down makes the next start() build a fresh activity that reads the
        // saved scores.
        controller.pause().stop().destroy();

        start(false);
        assertEquals("1", text(R.id.bestmovestext));
        assertEquals("01:05", text(R.id.besttimetext));
        // Three moves in 00:50: fewer minutes make the better time, the moves stay at 1.
        oneMoveFromGoal(50);
        // Tile blank-2 slides into the hole and back, then tile blank-1 finishes the board: three
        // moves.
        tile(blank - 2).performClick();
        tile(blank - 2).performClick();
        tile(blank - 1).performClick();
        controller.pause().stop().destroy();

        // A new handle on the score store checks what was saved.
        dbHandler scores = new dbHandler(RuntimeEnvironment.getApplication(), null, null, 1);
        assertEquals(1, scores.get_bestmove(n));
        assertEquals("00:50", scores.get_besttime(n));
        for (int other = 3; other <= 5; other++) {
            if (other != n) {
                // Sizes never played report 0 moves and "00:00".
                assertEquals(0, scores.get_bestmove(other));
                assertEquals("00:00", scores.get_besttime(other));
            }
        }
    }

    @Test
    public void pausedTimeIsNotCounted() {
        start(false);
        wait(4);
        controller.pause();
        wait(60);
        controller.resume();
        wait(1);
        // 4.3 s before the pause and 1.3 s after it give 5.6 s, shown as 00:05; the 60 s paused
        // are not counted.
        assertEquals("00:05", chrono().getText().toString());
    }
}
