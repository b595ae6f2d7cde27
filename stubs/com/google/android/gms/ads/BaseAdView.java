/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view. Without an ad server it stays empty, at the height of its ad size. */
public class BaseAdView extends FrameLayout {
    private String adUnitId;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        // No ad server: nothing is shown.
    }
}
