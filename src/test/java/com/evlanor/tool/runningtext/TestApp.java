package com.evlanor.tool.runningtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import keystore.AndroidKeyStoreStandIn;

/** Drives the app as a user does: from the launcher activity, through its views and dialogs. */
final class TestApp {

    static ActivityController<MainActivity> start() {
        return start(new Intent());
    }

    static ActivityController<MainActivity> start(Intent intent) {
        AndroidKeyStoreStandIn.install();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(100);
        return app;
    }

    /** Pauses the activity (so onPause saves) and stops its preview thread. */
    static void close(ActivityController<? extends Activity> app) {
        MarqueeSurfaceView preview = app.get().findViewById(R.id.marquee_view);
        app.pause().stop().destroy();
        if (preview != null) preview.setActive(false);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /**
     * Picks a theme in the theme dialog. The preview is stopped first: Robolectric never destroys
     * the surface of an activity that the theme change recreates, which would stop it.
     */
    static void chooseTheme(ActivityController<MainActivity> app, int position) {
        ((MarqueeSurfaceView) app.get().findViewById(R.id.marquee_view)).setActive(false);
        click(app.get(), R.id.theme_btn);
        clickItem(dialog(app.get(), "ThemePickerDialog"), position);
    }

    /** Recreates the activity as a rotation does, its preview stopped first as in chooseTheme. */
    static void rotate(ActivityController<MainActivity> app) {
        ((MarqueeSurfaceView) app.get().findViewById(R.id.marquee_view)).setActive(false);
        app.recreate();
        idle(100);
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        idle(10);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    static <T extends View> T find(DialogFragment dialog, int id) {
        return dialog.requireView().findViewById(id);
    }

    /** Scrolls the list of a dialog to the item, lays it out and clicks it. */
    static void clickItem(DialogFragment dialog, int position) {
        RecyclerView list = find(dialog, R.id.recycle);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /**
     * Lets the view's render loop draw into a 640x340 bitmap: Robolectric's surface holder gives
     * no canvas, so the view gets one that draws into the returned bitmap.
     */
    static Bitmap captureFrames(MarqueeSurfaceView view) throws Exception {
        Bitmap frame = Bitmap.createBitmap(640, 340, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        SurfaceHolder real = view.getHolder();
        SurfaceHolder holder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(
                SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lockCanvas":
                            return canvas;
                        case "unlockCanvasAndPost":
                            return null;
                        default:
                            return method.invoke(real, args);
                    }
                });
        Field field = MarqueeSurfaceView.class.getDeclaredField("surfaceHolder");
        field.setAccessible(true);
        field.set(view, holder);
        view.surfaceChanged(holder, 0, 640, 340);
        return frame;
    }

    /** Counts the threads that are in a MarqueeSurfaceView's render loop. */
    static long renderLoops() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals(MarqueeSurfaceView.class.getName()) && frame.getMethodName().equals("run"))).count();
    }

    /** Counts the frame's pixels of the colour within the rectangle. */
    static int count(Bitmap frame, int color, Rect area) {
        int n = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                if (frame.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }
}
