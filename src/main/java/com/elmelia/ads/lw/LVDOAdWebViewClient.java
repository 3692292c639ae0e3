package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ads.lw.mraid.LVDOBrowserActivity;

/**
 * This class carries custom WebViewClient instance to handle Banner, Interstitial click and open web
 * landing page URL.
 */
public class LVDOAdWebViewClient extends WebViewClient {
    
    private static String LOG_TAG = "LVDOAdWebViewClient";
    
    private Activity mActivity;
    private boolean mIsFromBanner;
    
    /**
     * This custom WebViewClient for LVDOAdWebView instance that handles click and opens the web
     * landing page.
     * 
     * @param activity
     *            This is an instance of android activity.
     * @param isFromBanner
     *            This is a parameter of type boolean. Through this parameter you need to pass
     *            boolean value if you called it from Banner side.
     */
    public LVDOAdWebViewClient(Activity activity, boolean isFromBanner) {
        mActivity = activity;
        mIsFromBanner = isFromBanner;
    }
    
    /**
     * Opens web URLs in the in-app browser and hands tel, voicemail, sms, mailto, geo and
     * street view URLs to the system.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the WebView itself never navigates to a clicked URL.
        boolean didHandle = false;
        
        LVDOAdUtil.log(LOG_TAG, "WebViewClient: url=>" + url);
        
        // Any scheme not in this list, including http and https, goes to LVDOBrowserActivity.
        if (!(url.startsWith("tel:") || url.startsWith("voicemail:") || url.startsWith("sms:")
                || url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("google.streetview:"))) {
            
            Uri uri = Uri.parse(url);
            try {
                Intent intent = new Intent(mActivity, LVDOBrowserActivity.class);
                intent.putExtra("extra_url", "" + url);
                mActivity.startActivity(intent);
                // Present and click listeners fire only for banners. On this path no leave-app
                // event fires.
                if (mIsFromBanner) {
                    LVDOAdUtil.presentListener();
                    LVDOAdUtil.clickListener();
                }
                
            } catch (ActivityNotFoundException ex) {
                // if LVDOBrowserActivity is not defined in manifest file it will start default browser.
                Log.e(LOG_TAG, "MraidBrowserActivity must be define in Manifest file");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mActivity.startActivity(intent);
                    if (mIsFromBanner) {
                        LVDOAdUtil.presentListener();
                        LVDOAdUtil.clickListener();
                    }
                    LVDOAdUtil.leaveAppListener();
                } catch (ActivityNotFoundException e) {
                    // No app views the URL either: the click is dropped and no event fires.
                }
            }
            didHandle = true;
        } else {
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mActivity.startActivity(intent);
                // Banners report present but not click for these schemes. Leave-app fires only
                // after the activity started.
                if (mIsFromBanner) {
                    LVDOAdUtil.presentListener();
                }
                LVDOAdUtil.leaveAppListener();
            } catch (ActivityNotFoundException ex) {
                // The URL is still reported as handled, so the WebView does not try to load it.
                Log.w(LOG_TAG, "Could not handle intent with URI: " + url
                        + ". Is this intent unsupported on your phone?");
                
            }
            didHandle = true;
        }
        
        return didHandle;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        LVDOAdUtil.log(LOG_TAG, "page finished call");
    }
    
    /*
     * Called when there is an error in loading web view
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(LOG_TAG, "Error in Web View: " + description);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
