/*
 * Stand-in for Google Mobile Ads' interstitial ad (play-services-ads is not served here). There is
 * no ad server, so load answers "no fill"; only a test's own provideForTest() call makes the next
 * load deliver an ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static int provided;
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /** For tests only: the next load delivers an ad. */
    public static void provideForTest() {
        provided++;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        if (provided > 0) {
            provided--;
            loadCallback.onAdLoaded(new InterstitialAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad, and the user closes it at once. */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
