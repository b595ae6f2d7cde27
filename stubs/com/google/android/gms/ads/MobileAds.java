/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad server.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static InitializationStatus status;
    private static int initializeCalls;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializeCalls++;
        status = new InitializationStatus();
        listener.onInitializationComplete(status);
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }

    /** How often initialize has been called in this process. */
    public static int getInitializeCalls() {
        return initializeCalls;
    }
}
