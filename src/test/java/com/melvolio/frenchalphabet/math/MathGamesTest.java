/*
 * Robolectric tests for CalculationGameActivity and MatchingShape, driving them through synthetic
 * touch and drag events rather than performClick, so touch and drag listeners run as they would on
 * a device. The counting game's round, options and pictures are read from package-visible fields
 * and the static option list; the static Constants.PLUS_CALCULATE_GAME flag picks addition and is
 * reset before each test. Matching is checked pair by pair through drag, and screen transitions
 * through assertNextScreen, which idles 3000 ms and expects FLAG_ACTIVITY_NO_HISTORY.
 */
package com.melvolio.frenchalphabet.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.FindImage;
import com.melvolio.frenchalphabet.MainManu;
import com.melvolio.frenchalphabet.R;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The counting game (CalculationGameActivity) and the picture matching game (MatchingShape):
 * after Memory_game the addition round leads to matching, four matches lead to the subtraction
 * round, and that one leads to FindImage.
 */
@RunWith(RobolectricTestRunner.class)
public class MathGamesTest {

    /** Source and drop target of each pair, as onDrag pairs them. */
    private static final int[][] PAIRS = {
            {R.id.iv1, R.id.iv7}, {R.id.iv2, R.id.iv6}, {R.id.iv9, R.id.iv4}, {R.id.iv10, R.id.iv5}};

    /** Long enough that a clip is still playing when checked; animations move the clock on. */
    private static final int CLIP_MS = 10_000;

    @Before
    public void setUp() {
        // Every clip lasts CLIP_MS, so a sound still reports playing after the short idles that
        // follow a tap or drop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // Memory_game sets this before it opens the counting game.
        Constants.PLUS_CALCULATE_GAME = true;
    }

    @Test
    public void rightOptionShowsTheSumAndOpensMatchingGame() {
        CalculationGameActivity game = start(CalculationGameActivity.class, null);
        int sum = game.calculatedNumber1 + game.calculatedNumber2;

        // The answer's index in the static option list picks the view to tap.
        tap(options(game)[CalculationGameActivity.option.indexOf(sum)]);
        assertEquals(game.getImageFromDrawable(sum), resId(game.ivResult));
        assertTrue(game.rightSoundPlay.isPlaying());

        assertNextScreen(game, MatchingShape.class);
    }

    @Test
    public void fourMatchesOpenSubtractionRoundWhoseAnswerOpensFindImage() {
        MatchingShape matching = start(MatchingShape.class, null);
        for (int i = 0; i < 3; i++) {
            assertTrue(drag(matching, PAIRS[i][0], PAIRS[i][1]));
        }
        // After only three matches, 3000 ms passes without any screen starting.
        idle(3000);
        assertNull(shadowOf(matching).getNextStartedActivity());

        assertTrue(drag(matching, PAIRS[3][0], PAIRS[3][1]));
        for (int[] pair : PAIRS) {
            // Each matched source has been removed from the layout, so its id no longer resolves.
            assertNull(matching.findViewById(pair[0]));
        }
        Intent next = assertNextScreen(matching, CalculationGameActivity.class);
        // Exactly one screen was started by the fourth match.
        assertNull(shadowOf(matching).getNextStartedActivity());
        // The matching game clears the flag, so the next counting game deals a subtraction round.
        assertFalse(Constants.PLUS_CALCULATE_GAME);

        CalculationGameActivity game = start(CalculationGameActivity.class, next);
        assertEquals(R.drawable.ic_min, resId(game.ivPlusMinSign));
        int difference = game.calculatedNumber1 - game.calculatedNumber2;
        tap(options(game)[CalculationGameActivity.option.indexOf(difference)]);
        assertEquals(game.getImageFromDrawable(difference), resId(game.ivResult));
        assertNextScreen(game, FindImage.class);
    }

    @Test
    public void wrongDropsPlayWrongSoundAndCountNothing() {
        MatchingShape matching = start(MatchingShape.class, null);
        // iv3 has no target; iv1 belongs to iv7, not iv6.
        int[][] wrong = {{R.id.iv3, R.id.iv4}, {R.id.iv1, R.id.iv6}};
        for (int[] drop : wrong) {
            assertFalse(drag(matching, drop[0], drop[1]));
            assertTrue(matching.wrongPlay.isPlaying());
            assertFalse(matching.play2.isPlaying());
            assertNotNull(matching.findViewById(drop[0]));
            // Waiting out the clip stops the wrong sound, so the next drop's isPlaying check is
            // not satisfied by the earlier one.
            idle(CLIP_MS);
        }
        // Neither wrong drop counted as a match.
        assertEquals(0, matching.match);
    }

    @Test
    public void eachPairShowsOnePictureAndTheSpareSourcesShowOthers() {
        // Five fresh screens are built and each is checked on its own.
        for (int round = 0; round < 5; round++) {
            MatchingShape matching = start(MatchingShape.class, null);
            for (int[] pair : PAIRS) {
                // The source and target of each pair show the same pixels.
                assertTrue(picture(matching, pair[0]).sameAs(picture(matching, pair[1])));
            }
            int[] sources = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv8, R.id.iv9, R.id.iv10};
            for (int a = 0; a < sources.length; a++) {
                for (int b = a + 1; b < sources.length; b++) {
                    // Six sources give 15 pairs, and no two of them show the same picture,
                    // including iv3 and iv8, which have no target.
                    assertFalse(picture(matching, sources[a]).sameAs(picture(matching, sources[b])));
                }
            }
        }
    }

    @Test
    public void roundsKeepAnswersInRangeWithOneRightOptionAmongFour() {
        CalculationGameActivity game = start(CalculationGameActivity.class, null);
        ImageView[] shown = options(game);
        for (int round = 0; round < 100; round++) {
            boolean plus = round % 2 == 0;
            if (plus) {
                game.generateGameNumber();
            } else {
                game.generateGameNumber2();
            }
            int a = game.calculatedNumber1;
            int b = game.calculatedNumber2;
            int answer = plus ? a + b : a - b;
            // Both operands stay between 1 and 9.
            assertTrue(a >= 1 && a <= 9 && b >= 1 && b <= 9);
            assertTrue(answer >= 1 && answer <= 10);
            assertEquals(answer, game.resultNumber);

            List<Integer> option = CalculationGameActivity.option;
            assertEquals(4, new HashSet<>(option).size());
            // The answer appears once among the options, so only one option is right.
            assertEquals(1, Collections.frequency(option, answer));
            for (int i = 0; i < 4; i++) {
                // Every option value maps to an existing drawable, so getImageFromDrawable never
                // returns 0 for one.
                assertNotEquals(0, game.getImageFromDrawable(option.get(i)));
                assertEquals(game.getImageFromDrawable(option.get(i)), resId(shown[i]));
            }
            assertEquals(game.getImageFromDrawable(a), resId(game.ivNumber1));
            assertEquals(game.getImageFromDrawable(b), resId(game.ivNumber2));
            assertEquals(R.drawable.ic_question, resId(game.ivResult));
            assertCounted(game, a, R.id.leftUpperLayout, R.id.leftDownerLayout);
            assertCounted(game, b, R.id.rightUpperLayout, R.id.rightDownerLayout);
        }
    }

    @Test
    public void wrongOptionPlaysWrongSoundAndKeepsTheQuestion() {
        CalculationGameActivity game = start(CalculationGameActivity.class, null);
        // Options are distinct, so if index 0 holds the answer, index 1 does not.
        int wrong = CalculationGameActivity.option.get(0) == game.resultNumber ? 1 : 0;

        tap(options(game)[wrong]);
        assertTrue(game.wrongSoundPlay.isPlaying());
        assertFalse(game.rightSoundPlay.isPlaying());
        assertEquals(R.drawable.ic_question, resId(game.ivResult));
        idle(3000);
        assertNull(shadowOf(game).getNextStartedActivity());
        // A wrong tap leaves the option enabled and starts no screen within 3000 ms.
        assertTrue(options(game)[wrong].isEnabled());
    }

    @Test
    public void tapsWhileTheNextScreenIsPendingAreIgnored() {
        CalculationGameActivity game = start(CalculationGameActivity.class, null);
        int right = CalculationGameActivity.option.indexOf(game.resultNumber);

        tap(options(game)[right]);
        for (ImageView option : options(game)) {
            // These taps, the right option included, come after the answer, so none of them may
            // play the wrong sound or start another screen.
            tap(option);
        }
        assertFalse(game.wrongSoundPlay.isPlaying());
        assertNextScreen(game, MatchingShape.class);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backRightAfterTheAnswerOpensOnlyTheMenu() {
        ActivityController<CalculationGameActivity> screen =
                Robolectric.buildActivity(CalculationGameActivity.class).setup();
        CalculationGameActivity game = screen.get();
        tap(options(game)[CalculationGameActivity.option.indexOf(game.resultNumber)]);
        // Back is pressed before the delayed screen start runs; after destroy, idling 3000 ms lets
        // any pending start run, and only the menu may appear.
        game.onBackPressed();
        screen.pause().stop().destroy();
        idle(3000);
        assertEquals(MainManu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idle(0) runs the tasks already due, such as work posted during setup.
        idle(0);
        return activity;
    }

    private static ImageView[] options(CalculationGameActivity game) {
        return new ImageView[] {game.ivOption1, game.ivOption2, game.ivOption3, game.ivOption4};
    }

    /** A finger down and up on the view's centre, delivered as the framework delivers them. */
    private static void tap(View view) {
        // Both events share one down time; the up comes 50 ms later, as a short tap.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // dispatchTouchEvent reaches touch listeners, which is how a source starts its drag;
        // performClick would not.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Touches the source (its listener starts the drag with itself as local state), then sends
     * the events the framework sends: drag started to every target, the drop to the target, drag
     * ended to every target. Returns the drop's result.
     */
    private static boolean drag(MatchingShape matching, int source, int target) {
        View from = matching.findViewById(source);
        tap(from);
        // Every drop target gets the start and end events, just as each target does during a real
        // drag.
        int[] targets = {R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7};
        for (int t : targets) {
            // The source view travels as local state, which is how the target identifies what was
            // dropped on it.
            matching.findViewById(t).dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, from, false));
        }
        boolean dropped = matching.findViewById(target).dispatchDragEvent(event(DragEvent.ACTION_DROP, from, false));
        for (int t : targets) {
            // DRAG_ENDED reports the drop's result to every target.
            matching.findViewById(t).dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, from, dropped));
        }
        idle(0);
        return dropped;
    }

    private static DragEvent event(int action, View localState, boolean result) {
        // Only the action, the local state and the result vary; the other arguments are fixed.
        return DragEvent.obtain(action, 1, 1, 0, 0, 0, localState, null, null, null, null, result);
    }

    private static Intent assertNextScreen(Activity from, Class<?> screen) {
        idle(3000);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that NO_HISTORY is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        return next;
    }

    private static void assertCounted(CalculationGameActivity game, int count, int upper, int lower) {
        int top = ((ViewGroup) game.findViewById(upper)).getChildCount();
        int bottom = ((ViewGroup) game.findViewById(lower)).getChildCount();
        // The upper row holds up to five pictures and the lower row the rest, so a count of 7
        // gives 5 above and 2 below.
        assertEquals(Math.min(count, 5), top);
        assertEquals(count - top, bottom);
    }

    private static Bitmap picture(Activity activity, int id) {
        // Matching pictures are bitmaps, so the drawable is cast to BitmapDrawable for a pixel
        // comparison.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int resId(ImageView view) {
        // Compares the resource id the drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock by millis and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
