// A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), because that SDK is not
// served by the registries here. No ad server is contacted: every banner and interstitial load reports "no fill".

package com.google.ads.mediation.admob;

/**
 * Names the AdMob network when a request carries extras for it (AdRequest.Builder.addNetworkExtrasBundle).
 */
public final class AdMobAdapter {
}
