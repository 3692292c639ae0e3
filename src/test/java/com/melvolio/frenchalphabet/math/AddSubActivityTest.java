/*
 * Robolectric tests for AddSubActivity, opened either through the AdditionSubtractionActivity
 * tiles or directly, checking the sign, the answer, the four options in the static option list and
 * the pictures that count each operand. The tests read the game's package-visible fields and call
 * generateGameNumber and generateGameNumber2 directly to deal addition and subtraction rounds.
 * setUp resets the static Constants.ADDITION_GAME_START flag and gives every clip a short
 * duration, since statics persist between tests.
 */
package com.melvolio.frenchalphabet.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.R;

import java.time.Duration;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The addition and subtraction game: its two tiles, the right and wrong options, and its round rules. */
@RunWith(RobolectricTestRunner.class)
public class AddSubActivityTest {

    @Before
    public void registerMedia() {
        // Clips last 100 ms with no preparation delay, so sounds report playing right after a tap.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A static flag keeps its value across tests, so it is set to true before each one.
        Constants.ADDITION_GAME_START = true;
    }

    private static int shown(ImageView view) {
        // Compares the resource id the drawable was loaded from rather than its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static AddSubActivity openFromTile(int tile) {
        Activity menu = Robolectric.buildActivity(AdditionSubtractionActivity.class).setup().get();
        menu.findViewById(tile).performClick();
        // The tile must start AddSubActivity; its intent is then used to build the game, so the
        // mode comes from the tile.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AddSubActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddSubActivity.class, next).setup().get();
    }

    private static ImageView[] options(AddSubActivity game) {
        // Array order matches the indices of AddSubActivity.option.
        return new ImageView[] {game.ivOption1, game.ivOption2, game.ivOption3, game.ivOption4};
    }

    @Test
    public void additionAndSubtractionTilesOpenTheGameInTheirMode() {
        AddSubActivity plus = openFromTile(R.id.iv2);
        assertEquals(R.drawable.ic_plus, shown(plus.ivPlusMinSign));
        assertEquals(plus.calculatedNumber1 + plus.calculatedNumber2, plus.resultNumber);

        AddSubActivity minus = openFromTile(R.id.iv3);
        assertEquals(R.drawable.ic_min, shown(minus.ivPlusMinSign));
        assertEquals(minus.calculatedNumber1 - minus.calculatedNumber2, minus.resultNumber);
    }

    @Test
    public void rightOptionShowsTheAnswerLocksTheOptionsThenDealsTheNextRound() {
        AddSubActivity game = openFromTile(R.id.iv2);
        // The answer's index in the static option list picks the view that shows it.
        ImageView right = options(game)[AddSubActivity.option.indexOf(game.resultNumber)];
        right.performClick();

        assertEquals(game.getImageFromDrawable(game.resultNumber), shown(game.ivResult));
        assertTrue(game.rightSoundPlay.isPlaying());
        for (ImageView option : options(game)) {
            assertFalse(option.isEnabled());
        }

        // 4000 ms lets the delayed next round run, which restores the question mark and re-enables
        // the options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(R.drawable.ic_question, shown(game.ivResult));
        for (ImageView option : options(game)) {
            assertTrue(option.isEnabled());
        }
    }

    /** Each wrong option, over several rounds, shakes for 300 ms and leaves the question. */
    @Test
    public void everyWrongOptionShakesForAMomentAndLeavesTheQuestion() {
        AddSubActivity game = openFromTile(R.id.iv3);
        for (int round = 0; round < 8; round++) {
            // generateGameNumber2 deals a subtraction round; the loop skips only the answer's
            // index, so the other three options are each tapped.
            game.generateGameNumber2();
            for (int i = 0; i < 4; i++) {
                if (AddSubActivity.option.get(i) == game.resultNumber) {
                    continue;
                }
                ImageView wrong = options(game)[i];
                wrong.performClick();
                assertTrue(game.wrongSoundPlay.isPlaying());
                assertNotNull(wrong.getAnimation());
                assertEquals(R.drawable.ic_question, shown(game.ivResult));
                assertTrue(wrong.isEnabled());
                // After 300 ms the shake animation has been cleared from the view.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                assertNull(wrong.getAnimation());
            }
        }
    }

    /** Many rounds of each mode: the answer, four distinct options and what each image shows. */
    @Test
    public void everyRoundOffersFourDistinctOptionsWithTheAnswerAndShowsTheCounts() {
        // Built without an intent; each round type is dealt explicitly below.
        AddSubActivity game = Robolectric.buildActivity(AddSubActivity.class).setup().get();
        for (int round = 0; round < 400; round++) {
            boolean addition = round % 2 == 0;
            if (addition) {
                game.generateGameNumber();
            } else {
                game.generateGameNumber2();
            }
            int a = game.calculatedNumber1;
            int b = game.calculatedNumber2;
            int answer = game.resultNumber;
            assertEquals(addition ? a + b : a - b, answer);
            // Addition answers run from 2 to 10 and subtraction answers from 1 to 8.
            assertTrue(answer >= (addition ? 2 : 1) && answer <= (addition ? 10 : 8));
            assertEquals(game.getImageFromDrawable(a), shown(game.ivNumber1));
            assertEquals(game.getImageFromDrawable(b), shown(game.ivNumber2));

            assertEquals(4, AddSubActivity.option.size());
            // A set of size 4 proves the four options are distinct.
            assertEquals(4, new HashSet<>(AddSubActivity.option).size());
            assertTrue(AddSubActivity.option.contains(answer));
            for (int i = 0; i < 4; i++) {
                int value = AddSubActivity.option.get(i);
                // Every option except the answer lies in 1 to 8.
                assertTrue(value == answer || (value >= 1 && value <= 8));
                assertEquals(game.getImageFromDrawable(value), shown(options(game)[i]));
            }
            assertEquals(a, pictures(game, R.id.leftUpperLayout, R.id.leftDownerLayout));
            assertEquals(b, pictures(game, R.id.rightUpperLayout, R.id.rightDownerLayout));
        }
    }

    private static int pictures(Activity game, int upper, int lower) {
        ViewGroup top = game.findViewById(upper);
        // The upper row holds at most five pictures; with an operand of 7 the two rows must hold
        // seven pictures in all.
        assertTrue(top.getChildCount() <= 5);
        return top.getChildCount() + ((ViewGroup) game.findViewById(lower)).getChildCount();
    }
}
