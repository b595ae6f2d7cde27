/*
 * Sets the stored theme, then on first creation fills the content container with a
 * MarqueeFragment, seeded with text from a plain-text send intent when one carries it. Permission
 * results are passed on to whichever MarqueeFragment holds the container.
 */
package com.evlanor.tool.runningtext;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.marquee.ui.AppSettings;
import app.marquee.ui.MarqueeFragment;
import app.picker.ThemePickerDialog;

/**
 * Launcher: shows MarqueeFragment in the stored theme. Plain text shared to the app replaces the
 * stored message.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so every view inflated afterwards uses its
        // attributes.
        setTheme(ThemePickerDialog.themeStyle(AppSettings.getThemeId(this)));
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so replacing it here
        // would discard its state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String text = null;
            // Only an exact "text/plain" send qualifies; a send without EXTRA_TEXT still leaves
            // text null, giving the default fragment.
            if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
                text = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
            MarqueeFragment fragment = text == null ? new MarqueeFragment() : new MarqueeFragment(text);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MarqueeFragment fragment = (MarqueeFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }
}
