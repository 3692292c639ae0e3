package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * This WebView handles the Banner, Interstitial ads.
 */
public class LVDOAdWebView extends WebView {
    
    private static String LOG_TAG = "LVDOAdWebView";
    private LVDOAdSize mAdSize;
    
    /**
     * This creates an LVDOAdWebView for ads.
     * 
     * @param activity
     *            This is an instance of android activity.
     * @param adSize
     *            This is value of type LVDOAdSize. Through this parameter you need to pass LVDOAdSize
     *            described ad size.
     * @param isForBanner
     *            This is a parameter of type boolean. Through this parameter you need to pass value
     *            if you called it from Banner side.
     */
    public LVDOAdWebView(Context activity, LVDOAdSize adSize, boolean isForBanner) {
        // The context must be an Activity, because it is cast when the web view client is created.
        super(activity);
        mAdSize = adSize;
        
        String deviceName = android.os.Build.MODEL;
        String deviceMan = android.os.Build.MANUFACTURER;
        LVDOAdUtil.log(LOG_TAG, "deviceName: " + deviceName);
        LVDOAdUtil.log(LOG_TAG, "deviceMan: " + deviceMan);
        
        setBackgroundColor(Color.BLACK);
        
        WebSettings settings = this.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
		// Caching is off, so every load goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
        
		// Software rendering on Honeycomb and later, except on Asus devices
		if(!deviceMan.equalsIgnoreCase("asus")){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        
        this.setWebViewClient(new LVDOAdWebViewClient((Activity) activity, isForBanner));
        
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
    }
    
    /**
     * Applies no settings, client or ad size, so onMeasure falls back to default measurement.
     */
    public LVDOAdWebView(Context context) {
        super(context);
    }
    
    /**
     * This method set ad size for this WebView.
     * 
     * @param adSize
     *            This is a parameter of type LVDOAdSize. Through this parameter you need to pass
     *            LVDOAdSize described ad size.
     */
    public synchronized void setAdSize(LVDOAdSize adSize) {
        mAdSize = adSize;
        // Triggers onMeasure again so the new size takes effect.
        requestLayout();
    }
    
    /**
	 * This method is overridden here to handle w.r.t adSize.
	 */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout editor preview uses default measuring.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float density = dm.density;
        int finalWidth;
        // Sizes are in dp and scaled by density, truncated to whole pixels. For example, 320 dp at
        // density 2.0 gives 640 px, and 50 dp at 1.5 gives 75 px. Full width and auto height use
        // the whole screen instead.
        if (mAdSize.isFullWidth()) {
            finalWidth = dm.widthPixels;
        } else {
            finalWidth = (int) (mAdSize.getWidth() * density);
        }
        
        int finalHeight;
        if (mAdSize.isAutoHeight()) {
            finalHeight = dm.heightPixels;
        } else {
            finalHeight = (int) (mAdSize.getHeight() * density);
        }
        
        // The parent's measure specs are ignored, so the view can be larger than the space it is
        // offered.
        setMeasuredDimension(finalWidth, finalHeight);
    }
}
