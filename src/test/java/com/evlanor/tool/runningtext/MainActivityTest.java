/*
 * Robolectric tests of MainActivity start-up and its permission callback. They cover the stored
 * theme and default favorites on first start, and a shared plain-text intent overriding the stored
 * message. They also cover message, speed and text size surviving a restart, and a denied storage
 * request under code 1 leading to the app-details settings screen. Each test starts and closes the
 * activity through the TestApp helpers.
 */
package com.evlanor.tool.runningtext;

import static com.evlanor.tool.runningtext.TestApp.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.marquee.ui.AppSettings;
import app.marquee.ui.FavoriteManager;
import app.marquee.ui.MarqueeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartAppliesStoredThemeAndLoadsDefaultFavorites() {
        keystore.AndroidKeyStoreStandIn.install();
        // Theme id 3 is stored before start so onCreate's setTheme applies it; its colorPrimary
        // resolves to 0xFFC62828.
        AppSettings.setThemeId(RuntimeEnvironment.getApplication(), 3);
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();

        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFFC62828, primary.data);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MarqueeFragment);
        assertTrue(((MarqueeSurfaceView) activity.findViewById(R.id.marquee_view)).isRunning());
        assertEquals("WELCOME", ((EditText) activity.findViewById(R.id.message)).getText().toString());
        // There are twenty favorite slots, three of them non-empty by default, and the message
        // starts as WELCOME.
        assertEquals(3, new FavoriteManager(activity).getNonEmptyFavorites().size());
        assertEquals(20, new FavoriteManager(activity).getFavorites().size());
        close(app);
    }

    @Test
    public void sharedTextReplacesStoredMessage() {
        // A first start and close stores a message, so the shared text must replace an existing
        // message rather than fill an empty field.
        close(start());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        ActivityController<MainActivity> app = start(share);
        assertEquals("Shared words", ((EditText) app.get().findViewById(R.id.message)).getText().toString());
        assertEquals("Shared words", ((MarqueeSurfaceView) app.get().findViewById(R.id.marquee_view)).getMessage());
        close(app);
    }

    @Test
    public void lastRecordIsRestoredOnNextStart() {
        ActivityController<MainActivity> app = start();
        ((EditText) app.get().findViewById(R.id.message)).setText("Kept\nacross");
        ((SeekBar) app.get().findViewById(R.id.speed_bar)).setProgress(2);
        click(app.get(), R.id.increase_textsize);
        close(app);

        app = start();
        MarqueeSurfaceView view = app.get().findViewById(R.id.marquee_view);
        assertEquals("Kept\nacross", ((EditText) app.get().findViewById(R.id.message)).getText().toString());
        assertEquals("Kept\nacross", view.getMessage());
        // The embedded newline makes the restored message two lines; speed is progress plus one,
        // so 2 gives 3; one size increase from start-up gives 340, shown as "T:340".
        assertEquals(2, view.getLineCount());
        assertEquals(3, view.getSpeed());
        assertEquals(340f, view.getMessageSize(), 0f);
        assertEquals("T:340", ((TextView) app.get().findViewById(R.id.textsize_label)).getText().toString());
        close(app);
    }

    @Test
    public void refusedStoragePermissionShowsSettingsDialog() {
        ActivityController<MainActivity> app = start();
        // Calls the callback directly with request code 1 and a denial, which MainActivity
        // forwards to MarqueeFragment.handlePermissionResult.
        app.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // The positive button opens this package's app details screen, where the permission can be
        // granted.
        Intent settings = org.robolectric.Shadows.shadowOf(app.get()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evlanor.tool.runningtext", settings.getDataString());
        close(app);
    }

    @Test
    public void grantedPermissionOrOtherRequestShowsNothing() {
        ActivityController<MainActivity> app = start();
        app.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant under code 1 and a denial under code 2 both leave no dialog.
        app.get().onRequestPermissionsResult(2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        close(app);
    }
}
