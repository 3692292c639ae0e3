package com.elmelia.ads.lw;

/**
 * Ad sizes in dp. The name of the constant is sent to the ad server as the ad size.
 */
public enum LVDOAdSize {
    
    BANNER(320, 50, false),
    /**
     * As wide as the screen and 50 dp high; 320 is the nominal width used for the layout params
     * (LVDOAdWebView measures it at the full screen width).
     */
    SMART_BANNER(320, 50, true),
    IAB_MRECT(300, 250, false),
    IAB_BANNER(468, 60, false),
    IAB_LEADERBOARD(728, 90, false),
    /**
     * Both expandable banners take 320 x 50 before they expand.
     */
    EXPANDABLE_BANNER(320, 50, false),
    EXPANDABLE_BANNER_MAX_VDO(320, 50, false),
    INVIEW_LEADERBOARD(728, 90, false);
    
    private final int width;
    private final int height;
    private final boolean fullWidth;
    
    private LVDOAdSize(int width, int height, boolean fullWidth) {
        this.width = width;
        this.height = height;
        this.fullWidth = fullWidth;
    }
    
    /**
     * Width in dp.
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Height in dp.
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * True when the ad spans the screen width; the ad server is then asked for a full-screen
     * ("insert") ad.
     */
    public boolean isFullWidth() {
        return fullWidth;
    }
    
    /**
     * True when the ad takes the screen height. Every size here has a fixed height.
     */
    public boolean isAutoHeight() {
        return false;
    }
}
