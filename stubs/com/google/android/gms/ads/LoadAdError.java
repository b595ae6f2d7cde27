/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad server.
 */
package com.google.android.gms.ads;

/** Why an ad did not load; here always "no fill", as there is no ad server. */
public final class LoadAdError {
}
