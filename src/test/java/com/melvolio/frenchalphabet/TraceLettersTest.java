/*
 * Checks the tracing board, AndroidCanvasExample with CanvasView. It covers which characters the
 * board traces depending on how it was opened, the current character as next and back wrap at both
 * ends, and that the dust button appears after a stroke and clears it. Stroke presence is measured
 * by drawing the view into a native bitmap and counting yellow pixels. word_list,
 * CanvasView.position and NumberManu.flag_for_write are static and persist across tests in one
 * JVM, so setUp resets them. The third test checks that a board opened without the write button
 * goes back to 26 letters.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tracing board (AndroidCanvasExample with CanvasView): letters from the home menu's Try
 * tile, digits from the number menu's write button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TraceLettersTest {

    @Before
    public void setUp() {
        // Both are static and outlive a screen; a fresh app starts with these values. CanvasView
        // reads word_list when its class loads, so it is touched only once a board filled the list.
        if (!AndroidCanvasExample.word_list.isEmpty()) {
            CanvasView.position = 0;
        }
        NumberManu.flag_for_write = 0;
    }

    @Test
    public void tryTileTracesDatabaseLettersAndDustButtonClearsTheStroke() {
        MainManu home = Robolectric.buildActivity(MainManu.class).setup().get();
        home.findViewById(R.id.iv2).performClick();
        idle(700);
        // Builds the board from the intent the Try tile started.
        AndroidCanvasExample board = open(home);

        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        // The board must list exactly A to Z, in order.
        assertEquals(letters, AndroidCanvasExample.word_list);
        CanvasView canvas = board.findViewById(R.id.signature_canvas);
        // A new board starts at the first entry.
        assertEquals("A", canvas.currentLetter);

        View dust = board.findViewById(R.id.button34);
        // The dust button stays hidden until a stroke is drawn.
        assertEquals(View.INVISIBLE, dust.getVisibility());
        stroke(canvas);
        assertEquals(View.VISIBLE, dust.getVisibility());
        assertTrue(strokePixels(canvas) > 0);

        dust.performClick();
        assertEquals(View.INVISIBLE, dust.getVisibility());
        // Clearing removes every yellow pixel; the gray guide letter does not count.
        assertEquals(0, strokePixels(canvas));
    }

    @Test
    public void nextAndBackWrapAroundAndClearTheStroke() {
        AndroidCanvasExample board = Robolectric.buildActivity(AndroidCanvasExample.class).setup().get();
        CanvasView canvas = board.findViewById(R.id.signature_canvas);
        View next = board.findViewById(R.id.button1);
        View back = board.findViewById(R.id.back);

        stroke(canvas);
        // Back from the first letter wraps to the last, index 25 of 26, and also hides the dust
        // button and clears the stroke.
        back.performClick();
        assertEquals("Z", canvas.currentLetter);
        assertEquals(View.INVISIBLE, board.findViewById(R.id.button34).getVisibility());
        assertEquals(0, strokePixels(canvas));

        // Next from Z wraps to A.
        next.performClick();
        assertEquals("A", canvas.currentLetter);
        next.performClick();
        assertEquals("B", canvas.currentLetter);
        back.performClick();
        assertEquals("A", canvas.currentLetter);
    }

    @Test
    public void writeButtonTracesDigitsFromZeroThenTheBoardShowsLettersAgain() {
        AndroidCanvasExample letters = Robolectric.buildActivity(AndroidCanvasExample.class).setup().get();
        // Three nexts move A to B to C to D, leaving the position at 3. The digit board must still
        // start at "0" rather than keep that position.
        for (int i = 0; i < 3; i++) {
            letters.findViewById(R.id.button1).performClick();
        }
        assertEquals("D", ((CanvasView) letters.findViewById(R.id.signature_canvas)).currentLetter);
        NumberManu numbers = Robolectric.buildActivity(NumberManu.class).setup().get();
        numbers.findViewById(R.id.write).performClick();
        // Builds the board from the intent the write button started.
        AndroidCanvasExample board = open(numbers);

        List<String> digits = new ArrayList<>();
        for (int d = 0; d <= 9; d++) {
            digits.add(String.valueOf(d));
        }
        assertEquals(digits, AndroidCanvasExample.word_list);
        CanvasView canvas = board.findViewById(R.id.signature_canvas);
        assertEquals("0", canvas.currentLetter);
        // Back from "0" wraps to "9", the last of ten digits.
        board.findViewById(R.id.back).performClick();
        assertEquals("9", canvas.currentLetter);

        // A board built afterwards with no intent must refill the list with 26 letters rather than
        // keep the digits.
        Robolectric.buildActivity(AndroidCanvasExample.class).setup();
        assertEquals(26, AndroidCanvasExample.word_list.size());
    }

    private static AndroidCanvasExample open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AndroidCanvasExample.class.getName(), intent.getComponent().getClassName());
        AndroidCanvasExample board = Robolectric.buildActivity(AndroidCanvasExample.class, intent).setup().get();
        // Runs queued main-looper work so the board is laid out before it is used.
        idle(0);
        return board;
    }

    /** A finger drawn across the board: down, two moves, up. */
    private static void stroke(CanvasView canvas) {
        long now = SystemClock.uptimeMillis();
        // Down at (60, 60), moves to (120, 100) and (180, 160), and an up at the same point as the
        // last move, each event 20 ms after the one before.
        float[][] points = {{60, 60}, {120, 100}, {180, 160}, {180, 160}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            canvas.dispatchTouchEvent(
                    MotionEvent.obtain(now, now + 20 * i, actions[i], points[i][0], points[i][1], 0));
        }
        // Lets any work the touch handling posted run before the result is checked.
        idle(0);
    }

    /** Pixels in the stroke's yellow; the guide letter is gray. */
    private static int strokePixels(CanvasView canvas) {
        // Sized to the laid-out view; a zero size would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(picture));
        int count = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // Only pixels exactly equal to opaque Color.YELLOW count; blended edge shades are
                // left out.
                if (picture.getPixel(x, y) == Color.YELLOW) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
