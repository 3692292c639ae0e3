// A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), because that SDK is not
// served by the registries here. No ad server is contacted: every banner and interstitial load reports "no fill".

package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
