package com.elmelia.ads.lw;

/**
 * Receives the results and screen events of an LVDOAd. Calls arrive on the UI thread.
 */
public interface LVDOAdListener {
    
    void onReceiveAd(LVDOAd ad);
    
    void onFailedToReceiveAd(LVDOAd ad, LVDOAdRequest.LVDOErrorCode errorCode);
    
    /**
     * A landing page or other screen was opened over the app.
     */
    void onPresentScreen(LVDOAd ad);
    
    /**
     * The screen reported by onPresentScreen was closed.
     */
    void onDismissScreen(LVDOAd ad);
    
    /**
     * A click handed the user to another application.
     */
    void onLeaveApplication(LVDOAd ad);
}
