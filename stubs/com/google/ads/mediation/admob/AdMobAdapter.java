/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here); there is no ad server.
 */
package com.google.ads.mediation.admob;

/** Names the network that AdRequest.Builder.addNetworkExtrasBundle's extras are for. */
public final class AdMobAdapter {
}
