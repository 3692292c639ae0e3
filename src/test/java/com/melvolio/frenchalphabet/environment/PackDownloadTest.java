/*
 * Robolectric tests for the LearnAnimals tiles: each download test starts ContentServer on a free
 * local port, points the JVM's HTTP proxy properties at it, grants storage, reports free space
 * through ShadowStatFs, taps a tile and spins the main looper until a screen starts or the
 * download warning fragment appears. pageThrough then opens the started pager and walks it,
 * comparing each shown picture with the file saved on disk and tracking MediaPlayer shadows
 * through the create listener. The proxy properties are JVM-wide, so setUp saves them and tearDown
 * restores them, and tearDown also stops the server. The remaining tests cover too little space, a
 * missing permission, a server with no packs, packs already on disk, and UnzipUtil's handling of
 * entry paths.
 */
package com.melvolio.frenchalphabet.environment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.R;
import com.sun.net.httpserver.HttpServer;
import com.ui.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import stubs.content.ContentServer;

/**
 * The three LearnAnimals tiles: each downloads its picture and sound packs from the content
 * server's stand-in (reached through the JVM's HTTP proxy settings, the app's address unchanged)
 * and opens its pager; then the paths that download nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackDownloadTest {

    /**
     * These JVM-wide properties make HttpURLConnection send requests to the test server; they
     * outlive a single test, so each one is saved and restored.
     */
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    /**
     * Index-aligned with PROXY_KEYS; a null entry means that property was unset before the test.
     */
    private final String[] savedProxy = new String[PROXY_KEYS.length];
    private Application app;
    private HttpServer server;
    /**
     * Shadow of the most recently created MediaPlayer, set by the create listener; pageThrough
     * sets it to null to tell whether a tap created a player.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
        }
        // Every data source reports a 100 ms clip with no preparation delay, so the 1000 ms idle
        // in tap lets playback reach PLAYBACK_COMPLETED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Records each new player so assertions can read its data source and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
    }

    @After
    public void tearDown() {
        // Only tapWithServer assigns server, so tests that never call it leave this null.
        if (server != null) {
            server.stop(0);
        }
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            // System.setProperty rejects a null value, so a property that was unset is cleared
            // instead.
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
    }

    @Test
    public void animalsTileDownloadsItsPacksAndOpensOnTheFirstAnimal() throws Exception {
        // The last two arguments are the index handed to Util.getJsonData for this pack and the
        // title the first page must show.
        pageThrough(download(R.id.iv1), AnimalActivity.class, "animals", 0, "Tamanoir");
    }

    @Test
    public void birdsTileDownloadsItsPacksAndOpensOnTheFirstBird() throws Exception {
        pageThrough(download(R.id.iv2), BirdsActivity.class, "birds", 1, "Merle");
    }

    @Test
    public void insectsTileDownloadsItsPacksAndOpensOnTheFirstInsect() throws Exception {
        pageThrough(download(R.id.iv3), InsectActivity.class, "insects", 2, "Poux");
    }

    @Test
    public void sevenFreeMegabytesShowTheMemoryAlertAndOpenNothing() {
        grantStorage();
        // 1 << 20 total blocks with 1792 free and available; at ShadowStatFs's 4096-byte block
        // size that is 7,340,032 bytes, seven MiB.
        ShadowStatFs.registerStats(Util.getRoot(), 1 << 20, 1792, 1792);
        LearnAnimals screen = Robolectric.buildActivity(LearnAnimals.class).setup().get();
        screen.findViewById(R.id.iv1).performClick();
        idle(100);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view comes from appcompat's alert layout, so its id is appcompat's alertTitle.
        TextView title = alert.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Your Memory Space too short!", title.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void missingPermissionIsRequestedAndNothingOpens() {
        // grantStorage is not called here, so the permission check fails.
        LearnAnimals screen = Robolectric.buildActivity(LearnAnimals.class).setup().get();
        screen.findViewById(R.id.iv2).performClick();
        idle(100);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping the alert's neutral button is what issues the permission request.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric also records the permission request as a started REQUEST_PERMISSIONS intent,
        // so that intent is the one started activity, and the next assertion proves no pager
        // followed it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void packTheServerLacksShowsTheDownloadWarningAndOpensNothing() throws Exception {
        // An empty folder leaves the server with no pack files to serve.
        File empty = new File(Util.getRoot(), "emptyServer");
        empty.mkdirs();
        LearnAnimals screen = tapWithServer(empty, R.id.iv3);

        assertNotNull(screen.getFragmentManager().findFragmentByTag(Constants.TAG_ERROR_DOWNLOAD));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A folder size of 0 shows the failed download left no bytes under the insects folder.
        assertEquals(0, Util.getFolderSize(new File(Util.getRoot(), "frenchAlphabet/insects")));

        // Turning the device rebuilds the warning, which must keep its text.
        screen.recreate();
        idle(100);
        // After recreate the latest alert dialog is the rebuilt warning.
        assertEquals("Download failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void packAlreadyOfTheThresholdSizeOpensWithoutDownloading() throws Exception {
        grantStorage();
        // Sizes are fixed with setLength, with no content written, so only the length of each file
        // is meaningful to the size check.
        sizedFile("birds/Owl.PNG", 7781900);
        sizedFile("birdsMp3/Owl.mp3", 577200);
        LearnAnimals screen = Robolectric.buildActivity(LearnAnimals.class).setup().get();
        // No idle follows the click, so a started intent here cannot come from a download task.
        screen.findViewById(R.id.iv2).performClick();

        // A download would start the pager only later, from the task's result on the main looper.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BirdsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unzipSkipsAnEntryThatWouldLandOutsideItsFolder() throws Exception {
        File base = new File(Util.getRoot(), "unzip");
        File zip = new File(base, "pack.zip");
        base.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The parent-relative entry comes first, so skipping it must still let the following
            // entry be extracted.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(new byte[]{1, 2, 3, 4, 5});
            out.putNextEntry(new ZipEntry("Owl.PNG"));
            out.write(new byte[]{1, 2, 3});
        }

        // The destination is passed with a trailing slash; the returned count is 3, only Owl.PNG's
        // bytes, because the five bytes of the escaping entry are never written.
        int bytes = new UnzipUtil(zip.getPath(), new File(base, "pack").getPath() + "/").unzip();

        assertEquals(3, bytes);
        assertTrue(new File(base, "pack/Owl.PNG").isFile());
        // Resolved against pack/, the escaping entry would have landed at base/evil.txt.
        assertFalse(new File(base, "evil.txt").exists());
    }

    @Test
    public void unzipMakesTheFoldersOfEntriesThatHaveNoFolderEntry() throws Exception {
        File base = new File(Util.getRoot(), "unzip");
        File zip = new File(base, "pack.zip");
        base.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // No entry for the birds/ folder itself is written, so unzip has to create it from the
            // file entry's path.
            out.putNextEntry(new ZipEntry("birds/Owl.PNG"));
            out.write(new byte[]{1, 2, 3});
        }

        assertEquals(3, new UnzipUtil(zip.getPath(), new File(base, "pack").getPath() + "/").unzip());
        assertTrue(new File(base, "pack/birds/Owl.PNG").isFile());
    }

    /** Taps the tile with the stand-in serving stubs/content and returns the started intent. */
    private Intent download(int tile) throws Exception {
        // The relative path is resolved against the test run's working directory.
        Intent next = shadowOf(tapWithServer(new File("stubs/content"), tile)).getNextStartedActivity();
        assertNotNull("no pager started", next);
        return next;
    }

    /**
     * Serves folder from the stand-in, routes the app's HTTP through it, grants the permission and
     * 256 MB of free space, taps the tile and runs the main looper until a screen starts or the
     * download warning shows (bounded).
     */
    private LearnAnimals tapWithServer(File folder, int tile) throws Exception {
        // Port 0 lets the system pick a free port; the field keeps the server so tearDown can stop
        // it.
        server = ContentServer.start(folder.toPath(), 0);
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Clearing the exclusion list makes every host, local ones included, go through the proxy.
        System.clearProperty("http.nonProxyHosts");
        grantStorage();
        // 1 << 16 free blocks of 4096 bytes is 268,435,456 bytes, the 256 MB the download needs to
        // pass the space check.
        ShadowStatFs.registerStats(Util.getRoot(), 1 << 20, 1 << 16, 1 << 16);

        LearnAnimals screen = Robolectric.buildActivity(LearnAnimals.class).setup().get();
        screen.findViewById(tile).performClick();
        // A wall-clock bound of 30 seconds; when it runs out the loop just ends and the callers'
        // assertions fail.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        // peek leaves the intent queued, so download can still take it with
        // getNextStartedActivity.
        while (shadowOf(screen).peekNextStartedActivity() == null
                && screen.getFragmentManager().findFragmentByTag(Constants.TAG_ERROR_DOWNLOAD) == null
                && System.nanoTime() < deadline) {
            // The download runs off the main thread; sleeping gives it time, and idling runs
            // whatever it has posted back to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /** Opens the pager from intent and walks it: title, pictures, arrows, sound toggle, wrapping. */
    private void pageThrough(Intent intent, Class<? extends Activity> type, String pack, int index,
                             String firstTitle) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the pager through create, start and resume with the tile's intent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity pager = controller.get();
        idle(100);
        List<Word> words = Util.getJsonData(pager, pack, index);
        // The previous arrow on the first page is expected to show this last word, which is how
        // wrapping is checked.
        int last = words.size() - 1;
        ViewPager viewPager = pager.findViewById(R.id.animalViewpager);
        TextView title = pager.findViewById(R.id.titleTV);
        assertEquals(firstTitle, title.getText().toString());
        assertShows(shownPage(viewPager), pack, words.get(0));
        assertShows(pager.findViewById(R.id.nextImage), pack, words.get(1));
        assertShows(pager.findViewById(R.id.previousImage), pack, words.get(last));

        // The first tap on the sound button mutes; clearing lastPlayer afterwards lets the next
        // assertion see whether the page change created a player.
        pager.findViewById(R.id.soundImage).performClick();
        lastPlayer = null;
        tap(pager, R.id.nextImage, viewPager, 1, words.get(1));
        assertNull("muted page played", lastPlayer);
        assertShows(shownPage(viewPager), pack, words.get(1));
        assertShows(pager.findViewById(R.id.previousImage), pack, words.get(0));
        assertShows(pager.findViewById(R.id.nextImage), pack, words.get(2));

        // The second tap unmutes, so returning to the first page must play its sound.
        pager.findViewById(R.id.soundImage).performClick();
        tap(pager, R.id.previousImage, viewPager, 0, words.get(0));
        // The sound file name is the word's English form plus .mp3 inside the pack's Mp3 folder.
        File sound = new File(Util.getRoot(), "frenchAlphabet/" + pack + "Mp3/" + words.get(0).getWordEnglish() + ".mp3");
        assertTrue(sound.isFile());
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(sound)), lastPlayer.getDataSource());
        // The 100 ms clip has finished within tap's 1000 ms idle.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, lastPlayer.getState());

        ShadowMediaPlayer played = lastPlayer;
        tap(pager, R.id.previousImage, viewPager, last, words.get(last));
        // Wrapping back to the last page must have released the first page's player, leaving it in
        // END.
        assertEquals("page change kept the last player", ShadowMediaPlayer.State.END, played.getState());
        tap(pager, R.id.nextImage, viewPager, 0, words.get(0));
        // Destroying the pager must release the player of the page it was showing.
        controller.destroy();
        assertEquals("destroy kept the player", ShadowMediaPlayer.State.END, lastPlayer.getState());
    }

    private void tap(Activity pager, int arrow, ViewPager viewPager, int page, Word word) {
        pager.findViewById(arrow).performClick();
        // 1000 ms covers the page scroll and the 100 ms clip.
        idle(1000);
        assertEquals(page, viewPager.getCurrentItem());
        assertEquals(word.getWordBangla(), ((TextView) pager.findViewById(R.id.titleTV)).getText().toString());
    }

    /** The picture of the current item's page (laid out at item × width; no page margin). */
    private static View shownPage(ViewPager viewPager) {
        // Page n sits at n × width, so e.g. item 2 in a 480-pixel pager starts at 960; a page
        // margin would break this match.
        int left = viewPager.getCurrentItem() * viewPager.getWidth();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            if (page.getLeft() == left) {
                return page.findViewById(R.id.mainImage);
            }
        }
        throw new AssertionError("no page at " + left);
    }

    /** The view shows exactly the picture downloaded for word (each placeholder has its own colour). */
    private static void assertShows(View view, String pack, Word word) {
        // Decodes the picture saved on disk; a missing file gives null and fails the check below
        // with the word's name.
        Bitmap expected = BitmapFactory.decodeFile(
                new File(Util.getRoot(), "frenchAlphabet/" + pack + "/" + word.getWordEnglish() + ".PNG").getPath());
        Drawable shown = ((ImageView) view).getDrawable();
        // sameAs compares dimensions, configuration and every pixel.
        assertTrue(word.getWordEnglish(), expected != null && shown instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap().sameAs(expected));
    }

    private void grantStorage() {
        // Only the write permission is granted, and that is enough for the tiles to pass their
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void sizedFile(String path, long length) throws Exception {
        File file = new File(Util.getRoot(), "frenchAlphabet/" + path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
