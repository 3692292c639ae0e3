/*
 * Follows the numbers path from home's number tile to AdditionSubtractionActivity, then
 * NumberManu, the nine-cell NumberGrid and the Learn_number flipper pages, checking which clips
 * each step starts. A create listener records every MediaPlayer, and clipsSince turns the ones
 * made after a mark into raw resource names, failing if any sits in PREPARED. Swipes are a down
 * and an up dispatched to the activity. A left swipe moves to the next page and plays two clips; a
 * right swipe steps back silently and does not go before page one.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.melvolio.frenchalphabet.math.AdditionSubtractionActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Numbers: from the home tile to the digit grid and the swipe pages, and what the swipes do. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    /**
     * Holds players in creation order, so a size taken before an action marks where that action's
     * players begin.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Every clip lasts 100 ms and needs no preparation time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Raw names of the players created since mark, each started. */
    private List<String> clipsSince(Activity activity, int mark) {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players.subList(mark, players.size())) {
            // A player still in PREPARED was prepared but never started, which fails the check.
            assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
            // The entry name has no type or package, for example "one_a".
            names.add(activity.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
        }
        return names;
    }

    /**
     * Waits 700 ms for a delayed start, checks the started intent names screen, and builds that
     * screen from the same intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Only x changes and y stays at 300. A move from 600 to 100 is a 500 px left swipe, and equal
     * x values make a tap.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Whether the page on show holds view idName (Android wraps setDisplayedChild(9) of 9 to 0; Robolectric not). */
    private static boolean showing(Activity activity, String idName) {
        ViewFlipper flipper = activity.findViewById(R.id.viewflipper);
        View page = flipper.getChildAt(flipper.getDisplayedChild() % flipper.getChildCount());
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A null result means the view is not on the displayed page.
        return page.findViewById(id) != null;
    }

    @Test
    public void numberTileLeadsToTheDigitGridAndTheSwipePages() {
        Activity home = Robolectric.buildActivity(MainManu.class).setup().get();
        home.findViewById(R.id.number).performClick();
        Activity numbers = follow(home, AdditionSubtractionActivity.class);
        numbers.findViewById(R.id.iv1).performClick();
        Activity menu = follow(numbers, NumberManu.class);
        menu.findViewById(R.id.learn).performClick();
        Activity grid = follow(menu, NumberGrid.class);

        String[] digits = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        GridView cells = grid.findViewById(R.id.gv_number);
        // Lets the grid lay out its cells before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(digits.length, cells.getChildCount());
        for (int i = 0; i < digits.length; i++) {
            int mark = players.size();
            // Calls the item-click listener directly with position i and id i, with no touch
            // events involved.
            cells.performItemClick(cells.getChildAt(i), i, i);
            // Each cell starts exactly one clip, named after its digit plus "_a"; cell 0 plays
            // one_a.
            assertEquals(List.of(digits[i] + "_a"), clipsSince(grid, mark));
        }

        grid.findViewById(R.id.btn_number).performClick();
        // Taken before following, so the clips the pages screen starts on opening are counted.
        int mark = players.size();
        Activity pages = follow(grid, Learn_number.class);
        assertTrue(showing(pages, "one"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Opening shows page one and, within 300 ms, starts its name clip followed by b1.
        assertEquals(List.of("one_a", "b1"), clipsSince(pages, mark));
    }

    /** Each left swipe shows the next number and plays its name, then its second clip. */
    @Test
    public void leftSwipesWalkTwoToNineAndBackToOneWithBothClips() {
        Activity pages = Robolectric.buildActivity(Learn_number.class).setup().get();
        // Each row gives the page reached and its second clip; these run from j1 down to c1, then
        // b1 when the last swipe wraps to one.
        String[][] walk = {{"two", "j1"}, {"three", "i1"}, {"four", "h1"}, {"five", "g1"},
                {"six", "f1"}, {"seven", "e1"}, {"eight", "d1"}, {"nine", "c1"}, {"one", "b1"}};
        for (String[] step : walk) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            int mark = players.size();
            swipe(pages, 600, 100);
            assertTrue(step[0], showing(pages, step[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(List.of(step[0] + "_a", step[1]), clipsSince(pages, mark));
        }
    }

    /** A right swipe steps back silently and never goes before one; a tap flips nothing. */
    @Test
    public void rightSwipeStepsBackSilentlyAndStopsAtOne() {
        Activity pages = Robolectric.buildActivity(Learn_number.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        swipe(pages, 600, 100);
        swipe(pages, 600, 100);
        assertTrue(showing(pages, "three"));
        // Counted after the two left swipes, so the tap and right swipes that follow must create
        // no player.
        int made = players.size();

        // Equal start and end x is a tap and must not flip the page.
        swipe(pages, 300, 300);
        assertTrue(showing(pages, "three"));
        swipe(pages, 100, 600);
        assertTrue(showing(pages, "two"));
        swipe(pages, 100, 600);
        assertTrue(showing(pages, "one"));
        // A right swipe on page one leaves page one showing.
        swipe(pages, 100, 600);
        assertTrue(showing(pages, "one"));
        assertEquals(made, players.size());
    }
}
