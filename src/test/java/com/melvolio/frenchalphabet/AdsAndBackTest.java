package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melvolio.frenchalphabet.environment.AnimalActivity;
import com.melvolio.frenchalphabet.environment.InsectActivity;
import com.melvolio.frenchalphabet.math.AddSubActivity;
import com.melvolio.frenchalphabet.math.CalculationGameActivity;
import com.melvolio.frenchalphabet.math.MatchingShape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Back presses (where each goes, the interstitial toggle) and the banner, with the no-fill ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBackTest {

    @Before
    public void resetAdState() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Constants.ADMOBS_ADD_LOADED = false;
        Constants.NEW_TOGGLE_ADD_LOGIC = true;
    }

    private static Activity open(Class<?> screen) {
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses back and returns the toggle it leaves, having seen the press close the screen. */
    private static boolean back(Activity activity, Class<?> expectedNext) {
        String name = activity.getClass().getSimpleName();
        activity.onBackPressed();
        assertTrue(name, activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (expectedNext == null) {
            assertNull(name, next);
        } else {
            assertNotNull(name, next);
            assertEquals(expectedNext.getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        return Constants.NEW_TOGGLE_ADD_LOGIC;
    }

    /**
     * The games go back to the home menu, the learning screens just close. All but the two
     * counting games pass through the toggle rule (with no ad loaded it re-arms the toggle); the
     * counting games ask for the interstitial directly and leave the toggle alone.
     */
    @Test
    public void everyBackPressClosesItsScreenAndOpensWhatTheScreenSays() {
        Class<?>[][] screens = {
                {FindImage.class, MainManu.class}, {FindLetter.class, MainManu.class},
                {Memory_game.class, MainManu.class}, {MatchingShape.class, MainManu.class},
                {AndroidCanvasExample.class, null}, {BodyView.class, null},
                {AnimalActivity.class, null}, {InsectActivity.class, null},
        };
        for (Class<?>[] screen : screens) {
            Activity activity = open(screen[0]);
            Constants.NEW_TOGGLE_ADD_LOGIC = false;
            assertTrue(screen[0].getSimpleName(), back(activity, screen[1]));
        }

        Constants.NEW_TOGGLE_ADD_LOGIC = false;
        assertFalse(back(open(CalculationGameActivity.class), MainManu.class));
        assertFalse(back(open(AddSubActivity.class), null));
    }

    /**
     * Every screen asks for an interstitial when it opens, and the stand-in answers no fill. While
     * one is reported loaded (as if an earlier load had filled), only every other back press may
     * show it; after a screen's own load comes back unfilled, every press re-arms the toggle.
     */
    @Test
    public void interstitialToggleAlternatesWhileLoadedAndStaysArmedAfterNoFill() {
        Activity first = open(BodyView.class);
        Activity second = open(BodyView.class);
        Activity third = open(BodyView.class);
        Constants.ADMOBS_ADD_LOADED = true;
        assertFalse(back(first, null));
        assertTrue(back(second, null));
        assertFalse(back(third, null));

        Activity fourth = open(BodyView.class);
        assertFalse(Constants.ADMOBS_ADD_LOADED);
        assertTrue(back(fourth, null));
        assertTrue(back(open(BodyView.class), null));
    }

    @Test
    public void bannerStaysHiddenWhenItsLoadFails() {
        Activity writing = open(AndroidCanvasExample.class);
        ViewGroup holder = writing.findViewById(R.id.bannerAdRelativeLayout);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
    }
}
