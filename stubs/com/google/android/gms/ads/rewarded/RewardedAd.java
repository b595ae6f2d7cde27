/*
 * Stand-in for Google Mobile Ads' rewarded ad (play-services-ads is not served here). There is no
 * ad server, so load answers "no fill"; only a test's own provideForTest() call makes the next load
 * deliver an ad, which grants its reward when shown.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static int provided;
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    /** For tests only: the next load delivers an ad. */
    public static void provideForTest() {
        provided++;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        if (provided > 0) {
            provided--;
            loadCallback.onAdLoaded(new RewardedAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad; the user watches it to the end, earns the reward and closes it. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        rewardListener.onUserEarnedReward(new RewardItem());
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
