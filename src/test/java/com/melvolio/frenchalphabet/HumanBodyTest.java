/*
 * Drives the human-body screens through Robolectric, from the home menu's human tile to Bodyfull
 * and then into BodyView once per part. For each part it checks which cards are visible, their
 * labels, the sound a tap starts and the picture the tap swaps in for 300 ms. A create listener
 * records every MediaPlayer the app makes in a per-test list, so the player a tap made is the one
 * at the list's old size. The second test checks player lifetimes: the first clip has ended while
 * the second still plays, and destroying the screen ends the second.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Human body: the three parts of Bodyfull and the six cards of BodyView for each. */
@RunWith(RobolectricTestRunner.class)
public class HumanBodyTest {

    /**
     * Filled in creation order by the create listener; JUnit builds a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Each clip reports a 100 ms duration and no preparation delay, so a started player
        // completes after 100 ms of idled main-looper time. In the second test, eye starts at 0
        // and ends at 100, and nose starts at 50 and would end at 150, so at 110 the first is over
        // and the second is still playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Lets 700 ms of main-looper time pass so a start posted with a delay has been issued. It then
     * checks the started intent names screen and builds that screen from the same intent, so any
     * extras set by the caller reach it.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Looks up a resource id by name and type in the app's package; getIdentifier returns 0 when
     * no such resource exists.
     */
    private static int id(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Resource id that the main ImageView's current drawable was created from, as recorded by
     * Robolectric's drawable shadow.
     */
    private static int picture(Activity body) {
        return shadowOf(((ImageView) body.findViewById(R.id.main)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Per part: Bodyfull card, first picture, picture after a tap; then per shown card: id,
     * label id, label ("-": the layout's), sound, picture.
     */
    private static final String[][] PARTS = {
            {"head_text head head", "eye text1 - eye eyes", "nose text2 - nose nose",
                    "tongue text3 - tongue tongue", "teeth text4 - teeth teeth",
                    "hair text5 - hair hair", "ear text6 - ear ears"},
            {"body_text body body", "eye text1 arm arm arms", "nose text2 cheast cheast cheast",
                    "tongue text3 hand hand hands", "teeth text4 throat neck neck",
                    "hair text5 navel bellybutton neval", "ear text6 belly belly belly"},
            {"leg_text legsdown legs", "eye text1 feet foot foot", "nose text2 knee knee knee",
                    "tongue text3 nail nail nail"},
    };

    @Test
    public void humanTileOpensEachPartWhoseCardsPlayAndShowTheirPartFor300ms() {
        Activity home = Robolectric.buildActivity(MainManu.class).setup().get();
        home.findViewById(R.id.human).performClick();
        Activity parts = follow(home, Bodyfull.class);

        for (String[] part : PARTS) {
            // The head row's fields are the Bodyfull card id, the first picture and the picture
            // after a tap; "leg_text legsdown legs" opens on legsdown and returns to legs.
            String[] head = part[0].split(" ");
            parts.findViewById(id(parts, head[0], "id")).performClick();
            Activity body = follow(parts, BodyView.class);
            assertEquals(id(body, head[1], "drawable"), picture(body));

            // Counts the six possible cards that are visible; the third part has three card rows,
            // so exactly three of the six must be visible.
            int shown = 0;
            for (String card : new String[] {"eye", "nose", "tongue", "teeth", "hair", "ear"}) {
                shown += body.findViewById(id(body, card, "id")).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(part.length - 1, shown);

            for (int row = 1; row < part.length; row++) {
                String[] c = part[row].split(" ");
                // A "-" label means the layout's own text is kept, so it is not checked.
                if (!c[2].equals("-")) {
                    TextView label = body.findViewById(id(body, c[1], "id"));
                    assertEquals(body.getString(id(body, c[2], "string")), label.getText().toString());
                }
                View card = body.findViewById(id(body, c[0], "id"));
                assertEquals(View.VISIBLE, card.getVisibility());
                // Taken before the tap, so the player the tap creates lands at index made.
                int made = players.size();
                card.performClick();
                assertEquals(made + 1, players.size());
                MediaPlayer sound = players.get(made);
                assertTrue(sound.isPlaying());
                assertEquals(id(body, c[3], "raw"), shadowOf(sound).getSourceResId());
                // The card id is the failure message, so a wrong picture names its card.
                assertEquals(c[0], id(body, c[4], "drawable"), picture(body));
                // After 300 ms the card's picture gives way to the part's after-tap picture from
                // the head row.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                assertEquals(id(body, head[2], "drawable"), picture(body));
            }
        }
    }

    /** A card tapped while another sound plays: each frees only itself, at its end or on leaving. */
    @Test
    public void eachSoundReleasesItselfAndLeavingReleasesThePlayingOne() {
        // Static field, so it is set explicitly before the screen is built instead of keeping
        // whatever an earlier test left.
        Bodyfull.flag = 0;
        ActivityController<BodyView> screen = Robolectric.buildActivity(BodyView.class).setup();
        screen.get().findViewById(R.id.eye).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.get().findViewById(R.id.nose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The last two players created: eye's and then nose's.
        MediaPlayer first = players.get(players.size() - 2), second = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        // Destroying the screen runs its teardown, after which the still-playing second player
        // must be in END.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}
