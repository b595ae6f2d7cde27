/*
 * Builds the full-screen marquee from the launching intent's bundle and keeps it active only while
 * the activity is in the foreground, between onResume and onPause.
 */
package com.evlanor.tool.runningtext;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import app.marquee.ui.AppSettings;

/**
 * Runs the marquee full screen with the settings handed over in "bundle_data"; without them it
 * runs the defaults.
 */
public class ScrollerActivity extends AppCompatActivity {
    private MarqueeSurfaceView marqueeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scroller_activity);
        marqueeView = findViewById(R.id.marquee_view);
        // A missing bundle becomes an empty one, so getMarqueeSettingsFromBundle is never handed
        // null.
        Bundle data = getIntent().getBundleExtra("bundle_data");
        AppSettings.applyMarqueeSettings(marqueeView,
                AppSettings.getMarqueeSettingsFromBundle(data == null ? new Bundle() : data));
    }

    @Override
    protected void onResume() {
        super.onResume();
        marqueeView.setActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, this switches the view off whenever the activity leaves the
        // foreground.
        marqueeView.setActive(false);
    }
}
