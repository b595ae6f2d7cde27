/*
 * Applies the stored theme before super.onCreate and adds a SettingsFragment only on first
 * creation; after recreation the fragment manager restores the existing one.
 */
package com.evlanor.tool.runningtext;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.marquee.ui.AppSettings;
import app.marquee.ui.SettingsFragment;
import app.picker.ThemePickerDialog;

/**
 * Shows SettingsFragment in the stored theme.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemePickerDialog.themeStyle(AppSettings.getThemeId(this)));
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
