// A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), because that SDK is not
// served by the registries here. No ad server is contacted: every banner and interstitial load reports "no fill".

package com.google.android.gms.ads;

/**
 * Hears how a banner load ends. Both methods do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
