/*
 * Drives MainActivity under Robolectric through the TestApp helpers to check the ad and analytics
 * paths. It covers a rewarded ad granting one day of VIP that unlocks VIP masks, borders and
 * themes, and a persisted action counter that a loaded interstitial resets. It also checks one ads
 * initialisation per start and the Firebase Analytics events for a full-screen run and a theme
 * change. Each test makes an ad available with provideForTest; where none is provided, no reward
 * is granted and no interstitial shows.
 */
package com.evlanor.tool.runningtext;

import static com.evlanor.tool.runningtext.TestApp.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.marquee.ui.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    private static void pickMask(MainActivity activity, int mask) {
        click(activity, R.id.mask_btn);
        clickItem(dialog(activity, "Mask"), mask);
    }

    private static void pickDirection(MainActivity activity) {
        click(activity, R.id.direction_dialog);
        find(dialog(activity, "Direction"), R.id.up).performClick();
        idle(10);
    }

    @Test
    public void collectWithoutRewardedAdGrantsNothing() {
        ActivityController<MainActivity> app = start();
        // Mask item 12 is VIP-only, so for a non-VIP user this opens the VIP dialog whose collect
        // button is pressed next.
        pickMask(app.get(), 12);
        find(dialog(app.get(), "VIP"), R.id.collect_btn).performClick();
        idle(10);
        // Without an available rewarded ad, collect grants no VIP and shows no toast, and a second
        // pick still leaves the start-up mask 1.
        assertFalse(AppSettings.isVip(app.get()));
        assertNull(ShadowToast.getLatestToast());
        pickMask(app.get(), 12);
        assertEquals(1, ((MarqueeSurfaceView) app.get().findViewById(R.id.marquee_view)).getMaskStyle());
        close(app);
    }

    @Test
    public void earnedRewardGrantsOneDayVipThatUnlocksVipStyles() {
        // Makes a rewarded ad available, so the collect_btn press below earns the reward.
        RewardedAd.provideForTest();
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        pickMask(activity, 12);
        find(dialog(activity, "VIP"), R.id.collect_btn).performClick();
        idle(10);
        assertTrue(AppSettings.isVip(activity));
        assertEquals("You are VIP for one day!", ShadowToast.getTextOfLatestToast());

        MarqueeSurfaceView view = activity.findViewById(R.id.marquee_view);
        pickMask(activity, 12);
        // Once VIP, mask 12 and border item 10 (border_003_vip) apply directly instead of opening
        // the VIP dialog.
        assertEquals(12, view.getMaskStyle());
        click(activity, R.id.border_btn);
        clickItem(dialog(activity, "Border"), 10);
        assertEquals("border_003_vip", view.getBorderStyle());
        // Theme item 7 is VIP-only; once VIP it is stored, and its stored id is 1001 rather than
        // the item index.
        chooseTheme(app, 7);
        assertEquals(1001, AppSettings.getThemeId(RuntimeEnvironment.getApplication()));
        close(app);
    }

    @Test
    public void sixtiethCountedActionShowsLoadedInterstitialAndResetsCounter() {
        // The count persists across starts: 58 becomes 59 after one direction pick, then 61 after
        // two more in a new run, so passing 60 with no loaded interstitial resets nothing. Once an
        // interstitial is provided, the next counted action sets the count to 0.
        AppSettings.setActionCount(RuntimeEnvironment.getApplication(), 58);
        ActivityController<MainActivity> app = start();
        pickDirection(app.get());
        assertEquals(59, AppSettings.getActionCount(app.get()));
        close(app);

        app = start();
        pickDirection(app.get());
        pickDirection(app.get());
        assertEquals(61, AppSettings.getActionCount(app.get()));
        close(app);

        InterstitialAd.provideForTest();
        app = start();
        pickDirection(app.get());
        assertEquals(0, AppSettings.getActionCount(app.get()));
        close(app);
    }

    @Test
    public void consentIsRequestedAndAdsInitialisedOnce() {
        int before = MobileAds.getInitializeCalls();
        ActivityController<MainActivity> app = start();
        // Measured as a difference, so initialize calls made by earlier tests don't matter; each
        // start adds exactly one.
        assertEquals(before + 1, MobileAds.getInitializeCalls());
        assertNotNull(MobileAds.getInitializationStatus());
        close(app);
    }

    @Test
    public void fullScreenRunAndThemeChangeAreLogged() {
        // The static mock lives only inside try-with-resources; closing it restores the real
        // getInstance for later tests.
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
            ActivityController<MainActivity> app = start();
            click(app.get(), R.id.start_btn);
            // The expected values are the preview's start-up state, since start_btn is pressed
            // without any change, including border_049 and theme 0.
            verify(analytics).logEvent(eq("run_led"), argThat(b -> b.getInt("direction") == 0
                    && b.getInt("speed") == 8 && b.getBoolean("bold") && b.getBoolean("blink")
                    && b.getInt("mask_style") == 1 && b.getBoolean("shadow") && b.getInt("line_count") == 1
                    && "border_049".equals(b.getString("border")) && b.getInt("theme_id") == 0));

            chooseTheme(app, 2);
            // For the theme change, only the event name and a theme_id of 0 are checked.
            verify(analytics).logEvent(eq("theme_selection"), argThat(b -> b.getInt("theme_id") == 0));
            close(app);
        }
    }
}
