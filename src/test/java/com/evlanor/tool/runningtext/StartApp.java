/*
 * Builds and resumes the launcher activity on a 360x720 dp configuration and prints four values
 * shown by the main screen. It draws the whole window into a PNG and then shuts down, with no
 * assertions. It needs no other test and can run alone.
 */
package com.evlanor.tool.runningtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import keystore.AndroidKeyStoreStandIn;

/**
 * The README's start example, not a test: starts the launcher activity under Robolectric (the
 * host), prints what the main screen shows and writes its screenshot to target/main-screen.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // AndroidKeyStoreStandIn is installed before the activity is built, in the same order as
        // TestApp.start.
        AndroidKeyStoreStandIn.install();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs 100 ms of main-looper work, so posted work is done before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity activity = app.get();
        System.out.println("message:   " + ((TextView) activity.findViewById(R.id.message)).getText());
        System.out.println("text size: " + ((TextView) activity.findViewById(R.id.textsize_label)).getText());
        // Progress is zero-based, so 1 is added; progress 4 prints speed 5.
        System.out.println("speed:     " + (((SeekBar) activity.findViewById(R.id.speed_bar)).getProgress() + 1));
        MarqueeSurfaceView preview = activity.findViewById(R.id.marquee_view);
        System.out.println("preview running: " + preview.isRunning());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which follows the qualifier set on
        // the class.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        // The preview's loop is stopped before the lifecycle ends, as TestApp.close also does.
        preview.setActive(false);
        app.pause().stop().destroy();
    }
}
