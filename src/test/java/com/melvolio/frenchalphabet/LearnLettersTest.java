/*
 * Checks WordList, the letter screen opened from the home menu's Learn tile, with its two 26-item
 * grids. A tapped cell must play that letter's clip through the activity's mediaPlayer field. Each
 * clip lasts CLIP_MS, so only an explicit idle of that length lets a clip complete. The second
 * test shows that a tap during a clip leaves the same player and clip in place, and that a tap
 * after completion loads the new clip. Taps go through tapCell as real touch events, so the grid's
 * own click handling runs.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The letter grid (WordList) opened from the home menu's Learn tile. */
@RunWith(RobolectricTestRunner.class)
public class LearnLettersTest {

    /**
     * Long enough that no clip completes during the 300 ms tap idle or the 700 ms screen-change
     * idle; only idle(CLIP_MS) ends one.
     */
    private static final int CLIP_MS = 10_000;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    @Test
    public void learnTileShowsTwentySixLettersAndATapPlaysThatLetter() {
        MainManu home = Robolectric.buildActivity(MainManu.class).setup().get();
        home.findViewById(R.id.iv3).performClick();
        idle(700);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WordList.class.getName(), intent.getComponent().getClassName());
        WordList learn = Robolectric.buildActivity(WordList.class, intent).setup().get();
        // Runs queued main-looper work, including layout, so the grid has child views before they
        // are read.
        idle(0);

        GridView grid = learn.findViewById(R.id.gridView2);
        assertEquals(26, grid.getAdapter().getCount());
        // At least three children are needed because tapCell later uses position 2.
        assertTrue(grid.getChildCount() > 2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.each_word);
            int shown = shadowOf(cell.getDrawable()).getCreatedFromResId();
            // Cell i shows drawable b_(position + 1). With the first visible position at 0 and i
            // at 2, that gives b_3, the same clip the tap on position 2 must play.
            assertEquals(drawable(learn, "b_" + (grid.getFirstVisiblePosition() + i + 1)), shown);
        }

        tapCell(grid, 2);
        assertEquals(R.raw.b_3, shadowOf(learn.mediaPlayer).getSourceResId());
        assertTrue(learn.mediaPlayer.isPlaying());

        GridView sounds = learn.findViewById(R.id.gridView1);
        assertEquals(26, sounds.getAdapter().getCount());
        // Lets the first clip complete before the second grid is tapped, so that tap is not held
        // back.
        idle(CLIP_MS);
        tapCell(sounds, 1);
        assertEquals(R.raw.b_2, shadowOf(learn.mediaPlayer).getSourceResId());
        assertTrue(learn.mediaPlayer.isPlaying());
    }

    @Test
    public void tapsWaitUntilThePlayingClipCompletes() {
        WordList learn = Robolectric.buildActivity(WordList.class).setup().get();
        idle(0);
        GridView grid = learn.findViewById(R.id.gridView2);

        tapCell(grid, 0);
        MediaPlayer first = learn.mediaPlayer;
        tapCell(grid, 1);
        // The second tap came while b_1 was still playing, so the field still holds the same
        // player and b_1.
        assertSame(first, learn.mediaPlayer);
        assertEquals(R.raw.b_1, shadowOf(learn.mediaPlayer).getSourceResId());

        idle(CLIP_MS);
        assertFalse(first.isPlaying());
        // END means the completed player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tapCell(grid, 1);
        assertEquals(R.raw.b_2, shadowOf(learn.mediaPlayer).getSourceResId());
        assertTrue(learn.mediaPlayer.isPlaying());
    }

    /** A finger down and up on a cell, delivered to the grid, which turns it into an item click. */
    private static void tapCell(GridView grid, int position) {
        // The grid has children only for visible rows, so the child index is the position minus
        // the first visible position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Down and up are 50 ms apart at the cell's centre, well short of a long press.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the grid time to run the item click it posts after the up event.
        idle(300);
    }

    private static int drawable(WordList learn, String name) {
        return learn.getResources().getIdentifier(name, "drawable", learn.getPackageName());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
