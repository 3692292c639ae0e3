package com.elmelia.ads.lw;

/**
 * Told when the user clicks an ad.
 */
public interface LVDOAdClickListener {
    
    void onClick(LVDOAd ad);
}
