/*
 * Plays the app's game screens in Robolectric with native graphics, so the images shown can be
 * compared pixel for pixel with asset files. Every screen starts through start(), which keeps its
 * controller for tearDown to close. Frames are paused, and idle(ms) moves the main looper clock
 * forward, so delayed posts and animations run only when a test lets that time pass. The right
 * tile is found from the screens' own lists: FindImage and FindLetter in/option/pos, and
 * Memory_game image_track. win() taps that tile, waits out the 3 s celebration and returns the
 * started intent, which the next start() uses to open the following screen.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.DataAdapter;
import com.melvolio.frenchalphabet.math.CalculationGameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

/**
 * The games: the picture quiz (FindImage), the letter quiz (FindLetter), the memory game and the
 * games menu (GameScreen), played by tapping tiles; the right answer is read from the fields the
 * screens keep (in, option, pos, image_track), never guessed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

    /**
     * Index i is the tile that shows option.get(i) on a quiz screen.
     */
    private static final int[] QUIZ_TILES = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};
    /**
     * Index i is the tile whose picture is image_track.get(i).
     */
    private static final int[] MEMORY_TILES =
            {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7, R.id.iv8};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened through start() or the game screen test is closed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives every media source a 100 ms duration with no preparation delay, so the sounds can
        // be prepared and played under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Frames run only when a test lets time pass, so a tap does not play animations to their end.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    @Test
    public void playShowsLetterWordAndPicturesAndOnlyTheRightPictureOpensFindLetter() throws Exception {
        MainManu home = start(MainManu.class, new Intent(app, MainManu.class));
        // Tapping the first home tile and waiting 700 ms starts FindImage.
        ShadowView.clickOn(home.findViewById(R.id.iv1));
        idle(700);
        FindImage play = start(FindImage.class, next(home, FindImage.class));

        // The current question id is in.get(pos). The screen shows that letter's word in upper
        // case and the letter image alpha/b_<id>.png.
        int answer = FindImage.in.get(play.pos);
        assertEquals(word(answer).toUpperCase(), ((TextView) play.findViewById(R.id.question_hi)).getText());
        assertShows(play.findViewById(R.id.question), "alpha/b_" + answer + ".png");
        for (int i = 0; i < 4; i++) {
            // Letter id n maps to picture a(4n-3); for example id 2 gives a5.jpg and id 25 gives
            // a97.jpg.
            assertShows(play.findViewById(QUIZ_TILES[i]), "bn_images/a" + (4 * FindImage.option.get(i) - 3) + ".jpg");
        }

        int right = FindImage.option.indexOf(answer);
        View rightTile = play.findViewById(QUIZ_TILES[right]);
        // (right + 1) % 4 is never the right tile; for example right 3 taps tile 0.
        ShadowView.clickOn(play.findViewById(QUIZ_TILES[(right + 1) % 4]));
        assertTrue(play.wrong.isPlaying());
        // A wrong tap plays the wrong sound and animates only the right tile. After 300 ms that
        // animation is gone and nothing has been started.
        assertShakesOnly(play, right);
        idle(300);
        assertNull(rightTile.getAnimation());
        assertNull(shadowOf(play).getNextStartedActivity());

        ShadowView.clickOn(rightTile);
        // The right tap runs the tile's frame animation and disables all four tiles. After 3 s the
        // animation has stopped, the tiles are enabled again, and FindLetter starts with only the
        // NO_HISTORY flag.
        assertTrue(((AnimationDrawable) rightTile.getBackground()).isRunning());
        assertEnabled(play, false, QUIZ_TILES);
        idle(3000);
        assertFalse(((AnimationDrawable) rightTile.getBackground()).isRunning());
        assertEnabled(play, true, QUIZ_TILES);
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next(play, FindLetter.class).getFlags());
    }

    @Test
    public void findLetterShowsPictureAndLettersAndOnlyTheRightLetterFiresParticlesAndOpensMemory() throws Exception {
        FindImage play = start(FindImage.class, new Intent(app, FindImage.class));
        FindLetter quiz = start(FindLetter.class, win(play, FindImage.option.indexOf(FindImage.in.get(play.pos)),
                FindLetter.class));

        int answer = FindLetter.in.get(quiz.pos);
        assertShows(quiz.findViewById(R.id.question), "bn_images/a" + (4 * answer - 3) + ".jpg");
        for (int i = 0; i < 4; i++) {
            assertShows(quiz.findViewById(QUIZ_TILES[i]), "alpha/b_" + FindLetter.option.get(i) + ".png");
        }

        int right = FindLetter.option.indexOf(answer);
        // (right + 3) % 4 is the tile just before the right one, wrapping; for example right 0
        // taps tile 3.
        ShadowView.clickOn(quiz.findViewById(QUIZ_TILES[(right + 3) % 4]));
        assertTrue(quiz.wrong.isPlaying());
        assertShakesOnly(quiz, right);
        idle(300);

        ViewGroup content = quiz.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        ShadowView.clickOn(quiz.findViewById(QUIZ_TILES[right]));
        // The right tap adds exactly 300 views to the content root beside the layout, which was
        // its only child.
        assertEquals(1 + 3 * 100, content.getChildCount());
        assertEnabled(quiz, false, QUIZ_TILES);
        idle(3000);
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next(quiz, Memory_game.class).getFlags());
        // The next question is shown, ready for when the player comes back.
        assertEnabled(quiz, true, QUIZ_TILES);
        assertShows(quiz.findViewById(R.id.question), "bn_images/a" + (4 * FindLetter.in.get(quiz.pos) - 3) + ".jpg");
    }

    @Test
    public void memoryKeepsPairsUpTurnsMismatchesBackAndFourPairsOpenTheSumsGame() throws Exception {
        FindImage play = start(FindImage.class, new Intent(app, FindImage.class));
        FindLetter quiz = start(FindLetter.class, win(play, FindImage.option.indexOf(FindImage.in.get(play.pos)),
                FindLetter.class));
        Memory_game game = start(Memory_game.class, win(quiz, FindLetter.option.indexOf(FindLetter.in.get(quiz.pos)),
                Memory_game.class));
        // Cleared first so the final assertion proves that winning the memory game sets it.
        Constants.PLUS_CALCULATE_GAME = false;
        for (int j = 0; j < 8; j++) {
            assertFaceDown(game, j);
        }

        // Four distinct pictures are dealt, so this loop always finds a tile whose picture differs
        // from tile 0.
        int other = 1;
        while (game.image_track.get(other).equals(game.image_track.get(0))) {
            other++;
        }
        tapMemory(game, 0);
        // A tile that is face up is disabled so it cannot be picked twice in one turn.
        assertFalse(game.findViewById(MEMORY_TILES[0]).isEnabled());
        tapMemory(game, other);
        assertFaceUp(game, 0);
        assertFaceUp(game, other);
        // A mismatched pair turns back face down once 500 ms have passed.
        idle(500);
        assertFaceDown(game, 0);
        assertFaceDown(game, other);

        List<Integer> left = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7));
        while (!left.isEmpty()) {
            int first = left.remove(0);
            // first is the lowest index left, so lastIndexOf finds the other copy of its picture.
            // For example, with image_track [2,0,1,2,...], first 0 pairs with 3. Both remove calls
            // take a position in left, not a value.
            int second = left.remove(left.indexOf(game.image_track.lastIndexOf(game.image_track.get(first))));
            tapMemory(game, first);
            tapMemory(game, second);
            idle(500);
            for (int tile : new int[]{first, second}) {
                assertFaceUp(game, tile);
                assertFalse(game.findViewById(MEMORY_TILES[tile]).isEnabled());
            }
        }
        // The sums game starts only 1 s after the last pair is found.
        idle(1000);
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, next(game, CalculationGameActivity.class).getFlags());
        assertTrue(Constants.PLUS_CALCULATE_GAME);
    }

    @Test
    public void memoryTapsWithinTheTurnBackTimeTurnBackOnlyTheMismatchedPair() throws Exception {
        Memory_game game = start(Memory_game.class, new Intent(app, Memory_game.class));
        List<Integer> deal = game.image_track;
        // other is the first tile whose picture differs from tile 0. pair is a third picture,
        // tapped while the mismatch is still face up.
        int other = deal.indexOf(deal.stream().filter(p -> !p.equals(deal.get(0))).findFirst().get());
        Integer pair = deal.stream().filter(p -> !p.equals(deal.get(0)) && !p.equals(deal.get(other))).findFirst().get();
        tapMemory(game, 0);
        tapMemory(game, other);
        // The mismatched pair stays disabled until it turns back.
        assertEnabled(game, false, new int[]{MEMORY_TILES[0], MEMORY_TILES[other]});
        tapMemory(game, deal.indexOf(pair));
        tapMemory(game, deal.lastIndexOf(pair));
        idle(500);
        assertFaceDown(game, 0);
        assertFaceDown(game, other);
        assertFaceUp(game, deal.indexOf(pair));
        assertFaceUp(game, deal.lastIndexOf(pair));
        assertEnabled(game, true, new int[]{MEMORY_TILES[0], MEMORY_TILES[other]});
    }

    @Test
    public void gameScreenFromItsManifestEntryOpensEachGameOnceUntilTheUserComesBack() throws Exception {
        // Resolves GameScreen through the manifest and builds whatever activity class the entry
        // names.
        Intent intent = new Intent().setClassName(app, GameScreen.class.getName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(resolved);
        Class<? extends Activity> screen = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        Activity menu = controller.get();

        int[] tiles = {R.id.iv1, R.id.iv2, R.id.iv3};
        Class<?>[] games = {FindImage.class, FindLetter.class, Memory_game.class};
        for (int i = 0; i < 3; i++) {
            assertEnabled(menu, true, tiles);
            ShadowView.clickOn(menu.findViewById(tiles[i]));
            // One tap disables all three tiles, so a second tap cannot start another game.
            assertEnabled(menu, false, tiles);
            idle(700);
            next(menu, games[i]);
            // This pause, stop, restart and resume cycle stands for the user coming back. It must
            // enable the tiles again, which the assertion at the top of the next loop checks.
            controller.pause().stop().restart().resume();
        }
    }

    @Test
    public void quizRoundsOfferFourDistinctLettersWithTheQuestionOnAnyTile() {
        HashSet<Integer> playTiles = new HashSet<>();
        HashSet<Integer> quizTiles = new HashSet<>();
        for (int round = 0; round < 10; round++) {
            // create() alone is enough to deal a round, and try-with-resources closes both screens
            // each round.
            try (ActivityController<FindImage> play = Robolectric.buildActivity(FindImage.class).create();
                 ActivityController<FindLetter> quiz = Robolectric.buildActivity(FindLetter.class).create()) {
                playTiles.add(assertRound(FindImage.in, FindImage.option));
                quizTiles.add(assertRound(FindLetter.in, FindLetter.option));
            }
        }
        // Ten rounds all on one tile would happen about once in 260 000 runs if the tiles were shuffled.
        assertTrue(playTiles.size() > 1 && quizTiles.size() > 1);
    }

    @Test
    public void everyLetterHasItsWordRowAndTheQuizzesHaveItsPictures() throws IOException {
        DataAdapter db = new DataAdapter(app).createDatabase().open();
        // Ids 1 to 26 must each have exactly one row whose word starts with the matching letter;
        // for example id 3 starts with 'C'. Letter images and pictures are only checked for ids 1
        // to 25.
        for (int id = 1; id <= 26; id++) {
            try (Cursor row = db.getTestquestion(id)) {
                assertEquals(1, row.getCount());
                row.moveToFirst();
                assertEquals(id, row.getInt(0));
                assertEquals((char) ('A' + id - 1), row.getString(1).toUpperCase().charAt(0));
            }
            if (id <= 25) {
                app.getAssets().open("alpha/b_" + id + ".png").close();
                app.getAssets().open("bn_images/a" + (4 * id - 3) + ".jpg").close();
            }
        }
        db.close();
    }

    @Test
    public void memoryDealsFourDistinctPicturesTwiceEachFromPicturesThatExist() throws IOException {
        Memory_game game = null;
        for (int deal = 0; deal < 10; deal++) {
            try (ActivityController<Memory_game> controller = Robolectric.buildActivity(Memory_game.class).create()) {
                game = controller.get();
                // A deal has 8 tiles and 4 pictures, each shown twice, and every picture indexes
                // into image_name.
                HashSet<Integer> pictures = new HashSet<>(game.image_track);
                assertEquals(8, game.image_track.size());
                assertEquals(4, pictures.size());
                for (int picture : pictures) {
                    assertEquals(2, Collections.frequency(game.image_track, picture));
                    assertTrue(picture >= 0 && picture < game.image_name.size());
                }
            }
        }
        // Uses the last deal's image_name to check that every picture name has a jpg asset.
        for (String name : game.image_name) {
            app.getAssets().open("bn_images/" + name + ".jpg").close();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs any tasks already due, without moving the clock.
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        // Moves the paused main looper clock forward by millis and runs every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent out of the queue, so calling it again returns
        // the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the quiz tile holding the answer, waits out the celebration and returns what it starts. */
    private static Intent win(Activity quiz, int right, Class<?> expected) {
        ShadowView.clickOn(quiz.findViewById(QUIZ_TILES[right]));
        idle(3000);
        return next(quiz, expected);
    }

    /** Checks one round's picks and returns the tile holding the question. */
    private static int assertRound(List<Integer> in, List<Integer> option) {
        // A round holds 10 distinct question ids and 4 distinct options, all from 1 to 25. The
        // first question must be one of the options, and its tile index is returned.
        assertEquals(10, new HashSet<>(in).size());
        assertEquals(4, new HashSet<>(option).size());
        for (int id : in) {
            assertTrue(id >= 1 && id <= 25);
        }
        for (int id : option) {
            assertTrue(id >= 1 && id <= 25);
        }
        assertTrue(option.contains(in.get(0)));
        return option.indexOf(in.get(0));
    }

    private static void assertShakesOnly(Activity quiz, int right) {
        for (int i = 0; i < 4; i++) {
            // Only the tile at index right may carry a view animation.
            assertEquals(i == right, quiz.findViewById(QUIZ_TILES[i]).getAnimation() != null);
        }
    }

    private static void assertEnabled(Activity screen, boolean enabled, int[] tiles) {
        for (int tile : tiles) {
            assertEquals(enabled, screen.findViewById(tile).isEnabled());
        }
    }

    private static void tapMemory(Memory_game game, int tile) {
        ShadowView.clickOn(game.findViewById(MEMORY_TILES[tile]));
    }

    private static void assertFaceUp(Memory_game game, int tile) throws IOException {
        assertShows(game.findViewById(MEMORY_TILES[tile]),
                "bn_images/" + game.image_name.get(game.image_track.get(tile)) + ".jpg");
    }

    private static void assertFaceDown(Memory_game game, int tile) {
        // The face-down image is the drawable ar[id] taken from the game itself.
        Bitmap back = ((BitmapDrawable) game.getDrawable(game.ar[game.id])).getBitmap();
        assertTrue(shown(game.findViewById(MEMORY_TILES[tile])).sameAs(back));
    }

    private static void assertShows(View view, String assetPath) throws IOException {
        // sameAs compares pixels and size, which needs the native graphics mode set on this class.
        assertTrue(assetPath, shown(view).sameAs(asset(assetPath)));
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static Bitmap asset(String path) throws IOException {
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    private String word(int id) {
        // Reads the word in column 1 of the row for this id.
        DataAdapter db = new DataAdapter(app).open();
        try (Cursor row = db.getTestquestion(id)) {
            row.moveToFirst();
            return row.getString(1);
        } finally {
            db.close();
        }
    }
}
