package com.elmelia.ads.lw;

/**
 * An ad that is loaded through the app resolver and the ad fetcher and reports to an
 * LVDOAdListener.
 */
public interface LVDOAd {
    
    /**
     * True once an ad has been fetched.
     */
    boolean isReady();
    
    /**
     * Starts loading an ad for the request.
     */
    void loadAd(LVDOAdRequest adRequest);
    
    void setAdListener(LVDOAdListener adListener);
    
    /**
     * Stops any further loading, such as scheduled refreshes.
     */
    void stopLoading();
}
