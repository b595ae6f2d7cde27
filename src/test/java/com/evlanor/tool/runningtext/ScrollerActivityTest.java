/*
 * Robolectric tests, with native graphics, for the full-screen marquee screen launched from the
 * main screen. The first test checks that it gets the preview's settings bundle and draws moving
 * text with its background, mask, border and shadow. It also checks that pausing and resuming
 * leave exactly one render thread. The second test checks that the text is drawn only part of the
 * time, and the third starts the screen without an intent and reads its defaults. Frames come from
 * TestApp.captureFrames, and the render loop draws on its own thread, so the tests sleep and then
 * poll the bitmap.
 */
package com.evlanor.tool.runningtext;

import static com.evlanor.tool.runningtext.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollerActivityTest {
    /**
     * Exact ARGB values: count and getPixel compare with ==, so blended edge pixels of the text
     * never match TEXT.
     */
    private static final int TEXT = 0xff0d47a1;
    private static final int BACKGROUND = 0xff3e2723;
    /**
     * The whole 640x340 bitmap that captureFrames returns.
     */
    private static final Rect WHOLE = new Rect(0, 0, 640, 340);

    /** Starts the full-screen run from the main screen's start button. */
    private static ActivityController<ScrollerActivity> run(ActivityController<MainActivity> main) {
        click(main.get(), R.id.start_btn);
        // Clicking start only records the intent in Robolectric, so it is read back here and its
        // target checked before the screen is built from it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScrollerActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is created and started but not resumed, so each caller decides when the
        // render loop begins.
        return Robolectric.buildActivity(ScrollerActivity.class, intent).create().start();
    }

    /**
     * Returns the first column that holds at least one exact TEXT pixel, or -1 when none does;
     * text whose left edge is at x=212 gives 212.
     */
    private static int leftmost(Bitmap frame, int color) {
        for (int x = 0; x < 640; x++) {
            if (count(frame, color, new Rect(x, 0, x + 1, 340)) > 0) return x;
        }
        return -1;
    }

    @Test
    public void startRunsSameTextAndStyleFullScreenMovingInItsDirection() throws Exception {
        ActivityController<MainActivity> main = start();
        // Two settings are changed on the main screen before the start, so the bundle comparison
        // below covers changed values.
        click(main.get(), R.id.blink_btn);
        click(main.get(), R.id.direction_dialog);
        find(dialog(main.get(), "Direction"), R.id.left).performClick();
        MarqueeSurfaceView preview = main.get().findViewById(R.id.marquee_view);
        ActivityController<ScrollerActivity> scroller = run(main);
        MarqueeSurfaceView view = scroller.get().findViewById(R.id.marquee_view);
        // The bundles are compared through toString, since Bundle has no equals over its values.
        assertEquals(preview.getDataBundle().toString(), view.getDataBundle().toString());
        assertEquals("WELCOME", view.getMessage());
        assertFalse(preview.isRunning());

        // Captured before resume, so the loop's first frames already go into this bitmap.
        Bitmap frame = captureFrames(view);
        scroller.resume();
        assertTrue(view.isRunning());
        int firstX = -1;
        // Polls for up to 250 × 20 ms, about 5 s. A result of 0 also keeps polling, because the
        // later check needs text that can still move left.
        for (int i = 0; i < 250 && firstX <= 0; i++) {
            Thread.sleep(20);
            firstX = leftmost(frame, TEXT);
        }
        assertTrue(firstX > 0);
        Thread.sleep(200);
        view.setActive(false);
        // The loop is stopped and given 40 ms, so the pixels below are not read while a frame is
        // being redrawn.
        Thread.sleep(40);
        assertEquals(BACKGROUND, frame.getPixel(0, 0));
        int masked = frame.getPixel(3, 3);
        // At (3,3) the pixel must be opaque with less red than the background.
        assertTrue(Color.red(masked) < Color.red(BACKGROUND) && Color.alpha(masked) == 255);
        int border = BitmapFactory.decodeResource(scroller.get().getResources(), R.raw.border_049).getPixel(0, 0);
        // The bottom-left pixel must equal the top-left pixel of the border image resource.
        assertEquals(border, frame.getPixel(2, 338));
        int shadow = 0;
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 300; y++) {
                // Any pixel in the top 300 rows with green above 150 is counted as shadow.
                if (Color.green(frame.getPixel(x, y)) > 150) shadow++;
            }
        }
        assertTrue(shadow > 0);
        // The text now starts further left than at first, as the left direction requires.
        assertTrue(leftmost(frame, TEXT) < firstX);
        scroller.pause();
        assertFalse(view.isRunning());
        long loops = renderLoops();
        scroller.resume().pause().resume();
        Thread.sleep(200);
        // renderLoops counts the threads running MarqueeSurfaceView.run. A quick resume, pause,
        // resume must add exactly one thread to the count taken after the pause.
        assertEquals(loops + 1, renderLoops());
        scroller.pause();
        close(main);
    }

    @Test
    public void blinkingTextIsDrawnOnlyPartOfTheTime() throws Exception {
        ActivityController<MainActivity> main = start();
        ActivityController<ScrollerActivity> scroller = run(main);
        MarqueeSurfaceView view = scroller.get().findViewById(R.id.marquee_view);
        Bitmap frame = captureFrames(view);
        scroller.resume();
        int shown = 0, hidden = 0;
        // Takes 60 samples 40 ms apart, about 2.4 s. Blinking needs at least one sample with TEXT
        // pixels and at least one with none.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(40);
            if (count(frame, TEXT, WHOLE) > 0) shown++;
            else hidden++;
        }
        scroller.pause();
        assertTrue(shown > 0 && hidden > 0);
        close(main);
    }

    @Test
    public void missingBundleRunsDefaults() {
        // setup runs create through resume with no intent, so no bundle reaches the screen.
        ActivityController<ScrollerActivity> scroller = Robolectric.buildActivity(ScrollerActivity.class).setup();
        MarqueeSurfaceView view = scroller.get().findViewById(R.id.marquee_view);
        assertEquals(5, view.getSpeed());
        assertEquals(128f, view.getMessageSize(), 0f);
        assertEquals(0xffaaaaaa, view.getForegroundColor());
        scroller.pause();
    }
}
