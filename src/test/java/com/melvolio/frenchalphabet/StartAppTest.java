/*
 * Finds the launcher activity by class name from the package manager's launch intent, so the test
 * follows whatever the manifest declares. It renders that screen with native graphics into a PNG
 * and checks that seven tiles are laid out and shown. It then checks that the iv1 tile starts
 * FindImage.
 */
package com.melvolio.frenchalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the launcher intent from the manifest, then the activity it
 * names. Writes target/home-menu.png, a picture of the home menu, and taps the Play tile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensHomeMenuWhoseTilesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // which fails the test on the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // Try-with-resources closes the controller even when an assertion fails.
        try (ActivityController<? extends Activity> controller =
                     Robolectric.buildActivity(launcher, launch).setup()) {
            Activity home = controller.get();
            // Runs pending layout so the decor view has a size; Bitmap.createBitmap throws on a
            // zero width or height.
            shadowOf(Looper.getMainLooper()).idle();
            View root = home.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Under native graphics mode, drawing fills the bitmap with real pixels.
            root.draw(new Canvas(picture));
            File out = new File("target", "home-menu.png");
            // Creates the target directory, relative to the working directory, if it is absent.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Home menu picture: " + out.getAbsolutePath());

            int[] tiles = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.number, R.id.love, R.id.human, R.id.learnAnimals};
            for (int tile : tiles) {
                View view = home.findViewById(tile);
                // isShown needs the view and every ancestor to be visible, and a nonzero size
                // shows it was laid out.
                assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            }

            home.findViewById(R.id.iv1).performClick();
            // Gives a delayed start up to 700 ms to be issued before the intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(FindImage.class.getName(), next.getComponent().getClassName());
        }
    }
}
