/*
 * Opens the settings screen from the main screen's settings button and checks the version and
 * account summaries, the store-link intents and the privacy dialog. The second test starts a VIP
 * trial first and then checks that the account summary shows the trial's end time to the minute.
 */
package com.evlanor.tool.runningtext;

import static com.evlanor.tool.runningtext.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.marquee.ui.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static PreferenceFragmentCompat open(ActivityController<MainActivity> main) {
        click(main.get(), R.id.settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The screen is built from the intent the click recorded, and the looper then idles 10 ms
        // so the preference fragment is attached to android.R.id.content.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle(10);
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Intent clickStoreLink(PreferenceFragmentCompat fragment, String key) {
        // Clicking a link preference only records the intent it starts, which the shadow returns.
        fragment.findPreference(key).performClick();
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void settingsShowVersionAccountStoreLinksAndPrivacyOptions() {
        ActivityController<MainActivity> main = start();
        PreferenceFragmentCompat fragment = open(main);
        assertEquals("1.0", fragment.findPreference("about_app_version").getSummary().toString());
        assertEquals("Normal", fragment.findPreference("about_account").getSummary().toString());

        Intent rate = clickStoreLink(fragment, "about_rate_this_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link names this app's own package with the market scheme.
        assertEquals("market://details?id=com.evlanor.tool.runningtext", rate.getDataString());
        // The package restricts the view intent to the Play Store app.
        assertEquals("com.android.vending", rate.getPackage());
        // Links to other apps use the same market URL form with their own package.
        assertEquals("market://details?id=com.example.tool.qrcodegen",
                clickStoreLink(fragment, "other_qrcodegen").getDataString());

        Preference privacy = fragment.findPreference("about_privacy_option");
        assertEquals("Privacy options", privacy.getTitle().toString());
        privacy.performClick();
        // The click should leave a showing alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        close(main);
    }

    @Test
    public void vipAccountShowsItsEndTime() {
        ActivityController<MainActivity> main = start();
        AppSettings.activateVipTrial(main.get());
        long end = AppSettings.getSecurePreferences(main.get()).getLong(AppSettings.KEY_IS_VIP_END, 0);
        // The 23-hour margin lets the check pass even after some time has elapsed, for a trial
        // about a day long.
        assertTrue(end > System.currentTimeMillis() + 23 * 60 * 60 * 1000);
        String summary = open(main).findPreference("about_account").getSummary().toString();
        // The expected text is formatted with the same pattern in an English locale and to the
        // minute, so the seconds in end never matter.
        String expected = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(new Date(end));
        assertEquals("VIP until: " + expected, summary);
        close(main);
    }
}
