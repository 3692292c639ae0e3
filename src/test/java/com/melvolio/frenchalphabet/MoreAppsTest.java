/*
 * Checks MoreApps.dialogShowRandomApps against the package manager that Robolectric fakes. With
 * exactly one of the nine listed packages missing, the dialog shows that app's name, icon and
 * text, and its cancel button closes it without starting anything. With none missing, the call
 * returns and no dialog appears; a finishing activity also gets no dialog. installAllBut sets up
 * the installed set before each call, and each test starts from a freshly built home screen.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The "more apps" dialog offers an app that is not installed. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /** The package list the home menu keeps for this dialog, in the dialog's order. */
    private static final String[] APPS = {"com.melvolio.alphabet", "com.melvolio.spalphabet",
            "com.melvolio.aralphabet", "com.dua.android", "com.melvolio.peekaboo",
            "com.melvolio.quranfrench", "com.melvolio.logo_quiz_admob", "com.melvolio.contact",
            "com.melvolio.tassbih"};

    /**
     * Hosts the dialog and supplies the package manager the calls consult.
     */
    private Activity home;

    @Before
    public void openHome() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        home = Robolectric.buildActivity(MainManu.class).setup().get();
    }

    /**
     * Re-installs every other package on each call, so the package left out in the previous round
     * is present again and exactly one is missing; -1 matches no index and leaves all nine
     * installed.
     */
    private void installAllBut(int missing) {
        for (int i = 0; i < APPS.length; i++) {
            if (i == missing) {
                shadowOf(home.getPackageManager()).removePackage(APPS[i]);
            } else {
                PackageInfo info = new PackageInfo();
                info.packageName = APPS[i];
                shadowOf(home.getPackageManager()).installPackage(info);
            }
        }
    }

    /** Whichever single app is missing is the one offered, with its own icon, name and text. */
    @Test
    public void offersTheAppNotInstalledWithItsIconNameAndText() {
        // Rows follow APPS order: display name, icon resource, and a word the description must
        // contain; with missing at 3 (com.dua.android), "Dua 4 Kid" is expected.
        Object[][] apps = {
                {"English Alphabet", R.mipmap.ic_english_alphabet, "English"},
                {"Spanish Alphabet", R.mipmap.ic_spanish_alphabet, "Spanish"},
                {"Arabic Alphabet", R.mipmap.ic_arabic_alphabet, "Arabic"},
                {"Dua 4 Kid", R.mipmap.ic_dua_en, "Dua"},
                {"Peek a Boo", R.mipmap.ic_peek_a_boo, "baby"},
                {"French Quran", R.mipmap.ic_quran, "Quran"},
                {"Logo Quiz", R.mipmap.ic_logo_quiz, "logos"},
                {"Contact Backup", R.mipmap.ic_contact_backup, "Contacts"},
                {"Tasbih", R.mipmap.ic_tasbih, "zikr"},
        };
        for (int missing = 0; missing < APPS.length; missing++) {
            installAllBut(missing);
            MoreApps.dialogShowRandomApps(home, APPS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView name = dialog.findViewById(R.id.tvChangeTranslator);
            assertEquals(apps[missing][0], name.getText().toString());
            ImageView icon = dialog.findViewById(R.id.img);
            // The icon is checked as the view's background, not its image source.
            assertEquals(apps[missing][1], shadowOf(icon.getBackground()).getCreatedFromResId());
            String text = ((TextView) dialog.findViewById(R.id.tvReadMe)).getText().toString();
            // The full text is the failure message, so a mismatch shows what was offered.
            assertTrue(text, text.contains((String) apps[missing][2]));
            dialog.findViewById(R.id.buttonCancel).performClick();
            assertFalse(dialog.isShowing());
        }
        // None of the nine cancels may have started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** With all nine installed there is nothing to offer: no dialog, and the call returns. */
    @Test
    public void everyAppInstalledGetsNoDialog() throws InterruptedException {
        installAllBut(-1);
        int shown = ShadowDialog.getShownDialogs().size();
        boolean[] returned = {false};
        // Runs on its own daemon thread joined for at most 10 s, so a call that does not return
        // fails the test instead of hanging it, and the daemon thread cannot keep the JVM alive.
        Thread call = new Thread(() -> {
            MoreApps.dialogShowRandomApps(home, APPS);
            returned[0] = true;
        });
        call.setDaemon(true);
        call.start();
        call.join(10_000);
        assertTrue("the call did not return", returned[0]);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aClosingScreenGetsNoDialog() {
        // Marks the activity as finishing before the call.
        home.finish();
        int shown = ShadowDialog.getShownDialogs().size();
        MoreApps.dialogShowRandomApps(home, APPS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
