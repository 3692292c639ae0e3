/*
 * A plain stand-in for an MRAID renderer. It is a WebView that loads the ad HTML with a small
 * window.mraid object in front of it, reports the loaded page to its ready listener and the ad's
 * mraid.close() to its close listener. It never expands and draws no close button of its own;
 * clicks and mraid.open() go through LVDOAdWebViewClient like a plain ad's.
 */
package com.elmelia.ads.lw.mraid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.elmelia.ads.lw.LVDOAdWebViewClient;

public class LVDOMraidView extends WebView {
    
    public enum ExpansionStyle {
        DISABLED
    }
    
    public enum NativeCloseButtonStyle {
        AD_CONTROLLED
    }
    
    public enum PlacementType {
        INTERSTITIAL
    }
    
    /**
     * The state reported with a close: a closed ad is hidden.
     */
    public enum ViewState {
        HIDDEN
    }
    
    public interface OnReadyListener {
        void onReady(LVDOMraidView view);
    }
    
    public interface OnCloseListener {
        void onClose(LVDOMraidView view, ViewState newViewState);
    }
    
    /**
     * The ad's mraid.close() navigates here; the navigation is caught and never loaded.
     */
    static final String CLOSE_URL = "mraid://close";
    
    /**
     * The window.mraid object placed before the ad HTML. Its state goes from "loading" to
     * "default" with the "ready" event when the page has loaded, and to "hidden" on close().
     * open(url) navigates, which the web view client turns into a click.
     */
    static final String MRAID_JS = "(function(){"
            + "if(window.mraid){return;}"
            + "var state='loading',listeners={};"
            + "function fire(evt,args){var l=(listeners[evt]||[]).slice();"
            + "for(var i=0;i<l.length;i++){l[i].apply(null,args||[]);}}"
            + "window.mraid={"
            + "getVersion:function(){return '1.0';},"
            + "getState:function(){return state;},"
            + "isViewable:function(){return true;},"
            + "useCustomClose:function(){},"
            + "addEventListener:function(evt,f){(listeners[evt]=listeners[evt]||[]).push(f);},"
            + "removeEventListener:function(evt,f){var l=listeners[evt]||[];"
            + "for(var i=l.length-1;i>=0;i--){if(!f||l[i]===f){l.splice(i,1);}}},"
            + "open:function(url){window.location.href=url;},"
            + "close:function(){state='hidden';fire('stateChange',[state]);"
            + "window.location.href='" + CLOSE_URL + "';}"
            + "};"
            + "window.addEventListener('load',function(){state='default';"
            + "fire('ready');fire('stateChange',[state]);});"
            + "})();";
    
    private OnReadyListener mOnReadyListener;
    private OnCloseListener mOnCloseListener;
    
    /**
     * The context must be an Activity, as for LVDOAdWebView. isForBanner is passed to
     * LVDOAdWebViewClient: clicks on a banner also report present and click to the ad view.
     */
    public LVDOMraidView(Context context, boolean isForBanner) {
        super(context);
        setWebViewClient(new LVDOAdWebViewClient((Activity) context, isForBanner) {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(CLOSE_URL)) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(LVDOMraidView.this, ViewState.HIDDEN);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnReadyListener != null) {
                    mOnReadyListener.onReady(LVDOMraidView.this);
                }
            }
        });
    }
    
    /**
     * The stand-in always behaves as DISABLED and AD_CONTROLLED ask (no expansion, no native close
     * button), and renders every placement the same way, so the styles need no further handling.
     */
    public LVDOMraidView(Context context, ExpansionStyle expansionStyle,
            NativeCloseButtonStyle closeButtonStyle, PlacementType placementType, boolean isForBanner) {
        this(context, isForBanner);
    }
    
    public void setOnReadyListener(OnReadyListener listener) {
        mOnReadyListener = listener;
    }
    
    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }
    
    /**
     * Loads the ad HTML, preceded by the mraid object, with no base URL.
     */
    public void loadHtmlData(String html) {
        loadDataWithBaseURL(null, "<script>" + MRAID_JS + "</script>" + html, "text/html", "UTF-8",
                null);
    }
}
