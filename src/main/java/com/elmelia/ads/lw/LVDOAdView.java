/*
 * A RelativeLayout that loads an HTML ad into a WebView (an LVDOMraidView for MRAID ads, otherwise
 * an LVDOAdWebView) and passes ad events to app listeners. loadAd reads the user agent and then
 * moves to a worker thread; if no "adURL" configuration exists yet it first runs
 * LVDOAppResolverTask, and then startTimerTask builds the fetch URL and either fetches once or
 * starts a refresh Timer. Each fetch runs an LVDOAdFetcherTask; doAfterFetchAd then builds a new
 * hidden web view and swaps it in when the page reaches 100% progress. Attach callbacks and window
 * focus changes track how much of the ad shows inside the nearest ScrollView or ListView, and call
 * JavaScript pause, resume and tracking functions in the page. A static DismissListener lets
 * static calls reach the listeners of the most recently constructed instance.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elmelia.ads.lw.mraid.LVDOMraidView;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both constructors set this layout's own size and black background first, and both register
 * attach and detach callbacks that rebind the scroll visibility listener.
 */
public class LVDOAdView extends RelativeLayout implements LVDOAd {
    
    private static String LOG_TAG = "LVDOAdView";
    private Activity mActivity;
    private LVDOAdSize mAdSize;
    private LVDOAdFetcherTask mAdFetcher;
    /**
     * The web view that holds the newest ad; it starts hidden and is shown once its page reports
     * 100% progress.
     */
    private WebView mAdWebView;
    /**
     * The web view currently on screen; when a newer view finishes loading this one is removed and
     * destroyed, and the newer view takes its place here.
     */
    private WebView mOldAdWebView;
    private LVDOAdConfig mAdConfig;
    private LVDOAdListener mAdlistener;
    private LVDOAdClickListener mAdClickListener;
    private String mAdUnitId;
    /**
     * Static and replaced by every constructor, so the static leaveApp, close, present and click
     * calls reach only the latest LVDOAdView's listeners.
     */
    private static DismissListener dismissListener;
    /**
     * Set once an ad config has arrived in doAfterFetchAd; this is the value isReady() returns,
     * not the volatile isReady field below.
     */
    private boolean mIsReady = false;
    private boolean mIsRefresh = false;
    private LVDOConstants.LVDOInvocationType invocationType = LVDOConstants.LVDOInvocationType.LVDOInvocationDirect;
    /**
     * True from fetchAd until the new web view reaches full progress or the view is detached;
     * while it is true, fetchAd starts no new request.
     */
    private boolean mIsRefreshing = false;
    private Timer timer;
    private Set<String> testDevices;
    private String targetParams;
    private int adRefreshTime;
    private boolean isPresentScreenCall = false;
    
    /**
     * Set only by the Activity constructor's attach callback; onWindowFocusChanged uses it to
     * decide whether to resume the ad, so views built from XML send no resume on focus gain.
     */
    private View viewIsGreaterThan50;
    /**
     * Zero means no request is being timed; loadAd's worker thread and fetchAd set it, and
     * doAfterFetchAd resets it to zero after logging the load time.
     */
    private long requestStartTime = 0;
    private long requestCompleteTime;
    /**
     * Volatile because the scroll handler polls it from a background thread while the UI thread
     * sets it.
     */
    private volatile boolean isReady;
    /**
     * These flags are used only for INVIEW_LEADERBOARD and make sure each tracking call runs once
     * per crossing of the 50% visibility line.
     */
    private boolean isSdkBoolforVisibilityFired;
    private boolean isSivTrackerFired;
    private boolean isAdsLessThan50;
    private boolean isAdsGreaterThan50;
    private boolean isAdsElseFirstTime;
    private boolean isAdsIfFirstTime;
    /**
     * Kept so the next setViewListener call can take the old listener off the observer it was
     * registered on.
     */
    private ViewTreeObserver mScrollObserver;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    /**
     * Use this constructor when you create LVDOAdView object programmatically
     */
    public LVDOAdView(Activity activity, LVDOAdSize adSize, String appId) {
        super(activity.getApplicationContext());
        // Sets this layout to MATCH_PARENT width and WRAP_CONTENT height, with a black background.
        setViewLayoutParams();
        mActivity = activity;
        mAdUnitId = appId;
        mAdSize = adSize;
        if (activity == null) {
            throw new IllegalArgumentException("Please check your context.");
        }
        dismissListener = new DismissListener();
        // Initialises the SDK with the ad unit id before any ad can be requested.
        LVDOAdUtil.initializeSDK(mAdUnitId, activity);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            
            @Override
            public void onViewDetachedFromWindow(View v) {
                // Both attach and detach call setViewListener, and each call replaces the scroll
                // listener on the nearest ScrollView or ListView.
                setViewListener(v);
                
            }
            
            @Override
            public void onViewAttachedToWindow(View v) {
                setViewListener(v);
                // Kept for onWindowFocusChanged, which measures this view's visible share when
                // focus comes back.
                viewIsGreaterThan50 = v;
                
            }
        });
        
    }
    
    /**
     * Use this constructor when you create LVDOAdView from xml
     */
    public LVDOAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewLayoutParams();
        if (context == null) {
            throw new IllegalArgumentException("Please check your context.");
        }
        dismissListener = new DismissListener();
        // The XML context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        mActivity = (Activity)context;
        // Attributes are read from the SDK's own XML namespace; a missing or empty adUnitId stops
        // construction.
        mAdUnitId = getString("adUnitId", attrs);
        if (mAdUnitId == null || mAdUnitId.equals("")) {
            throw new RuntimeException("Required XML attribute \"adUnitId\" missing");
        }
        String adSizeString = getString("adSize", attrs);
        LVDOAdUtil.log(LOG_TAG, "adSizeValue in AttributeSet: " + adSizeString);
        // An unknown or missing adSize value maps to null, which is rejected just below.
        mAdSize = getAdSize(adSizeString);
        if (mAdSize == null) {
            throw new RuntimeException("Attribute \"adSize\" invalid: " + adSizeString);
        }
        
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            
            @Override
            public void onViewDetachedFromWindow(View v) {
                setViewListener(v);
                
            }
            
            @Override
            public void onViewAttachedToWindow(View v) {
                setViewListener(v);
                
            }
        });
        
        // Defaults to false when the attribute is absent, so no ad loads until the app calls
        // loadAd.
        boolean loadAdOnCreate = getBool("loadAdOnCreate", attrs);
        LVDOAdUtil.log(LOG_TAG, "loadAdOnCreate in AttributeSet: " + loadAdOnCreate);
        
        testDevices = getDeviceSet("testDevices", attrs);
        // The XML token TEST_EMULATOR is stored as "emulator", the device name used for emulators
        // in the request.
        if (testDevices.contains("TEST_EMULATOR")) {
            testDevices.remove("TEST_EMULATOR");
            testDevices.add("emulator");
        }
        LVDOAdUtil.log(LOG_TAG, "mAdUnitId in AttributeSet: " + mAdUnitId);
        LVDOAdUtil.initializeSDK(mAdUnitId, context);
        if (loadAdOnCreate) {
            LVDOAdRequest adRequest = new LVDOAdRequest();
            if (testDevices != null) {
                adRequest.setTestDevices(testDevices);
            }
            loadAd(adRequest);
        }
    }
    
    /**
     * Returns null when the attribute is absent from the layout XML.
     */
    private String getString(String attribute, AttributeSet attrs) {
        return attrs.getAttributeValue(
                "http://schemas.android.com/apk/lib/com.elmelia.ads.lw", attribute);
    }
    
    private boolean getBool(String attribute, AttributeSet attrs) {
        return attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/lib/com.elmelia.ads.lw", attribute, false);
    }
    
    /**
     * Maps the XML adSize text to an LVDOAdSize by exact, case-sensitive match;
     * "EXPANDABLE_BANNER_MAXVDO" maps to EXPANDABLE_BANNER_MAX_VDO, no value yields
     * INVIEW_LEADERBOARD, and any other value, or null, gives null.
     */
    private LVDOAdSize getAdSize(String adSizeValue) {
        if ("BANNER".equals(adSizeValue)) {
            return LVDOAdSize.BANNER;
        } else if ("SMART_BANNER".equals(adSizeValue)) {
            return LVDOAdSize.SMART_BANNER;
        } else if ("IAB_MRECT".equals(adSizeValue)) {
            return LVDOAdSize.IAB_MRECT;
        } else if ("IAB_BANNER".equals(adSizeValue)) {
            return LVDOAdSize.IAB_BANNER;
        } else if ("IAB_LEADERBOARD".equals(adSizeValue)) {
            return LVDOAdSize.IAB_LEADERBOARD;
        } else if ("EXPANDABLE_BANNER_MAXVDO".equals(adSizeValue)) {
            return LVDOAdSize.EXPANDABLE_BANNER_MAX_VDO;
        } else if ("EXPANDABLE_BANNER".equals(adSizeValue)) {
            return LVDOAdSize.EXPANDABLE_BANNER;
        } else {
            return null;
        }
    }
    
    /**
     * Splits a comma-separated attribute into a set of trimmed names with empty entries dropped;
     * for example " a, ,b,a" gives {a, b}, and a missing attribute gives an empty set rather than
     * null.
     */
    private Set<String> getDeviceSet(String attribute, AttributeSet attrs) {
        String attributeString = getString(attribute, attrs);
        LVDOAdUtil.log(LOG_TAG, "testDevices in AttributeSet: " + attributeString);
        Set<String> deviceSet = new HashSet<String>();
        if (attributeString != null) {
            String[] devices = attributeString.split(",");
            for (String device : devices) {
                String deviceTrimmed = device.trim();
                if (deviceTrimmed.length() != 0) {
                    deviceSet.add(deviceTrimmed);
                }
            }
        }
        return deviceSet;
    }
    
    /**
     * Requires mAdConfig to be set, because it chooses the view type from isMraid(); the new view
     * stays hidden and shows only when the WebChromeClient below reports full progress.
     */
    private void createWebView(Context context, LVDOAdSize size) {
        
        mIsRefreshing = true;
        if (mAdConfig.isMraid()) {
            if (mAdSize != LVDOAdSize.IAB_MRECT) {
                // Sizes other than IAB_MRECT get an expandable MRAID view, whose ready callback
                // sets isReady.
                mAdWebView = new LVDOMraidView(context, true);
                ((LVDOMraidView)mAdWebView).setOnReadyListener(new LVDOMraidView.OnReadyListener() {
                    
                    @Override
                    public void onReady(LVDOMraidView view) {
                    	Log.d("VIJ_INVIEW","URL + TEST");
                        // Unblocks any scroll-handler thread waiting on this flag; nothing in this
                        // class sets it back to false.
                        isReady = true;
                        if (mAdWebView != null) {
                            if (!isSivTrackerFired) {
                                // Tells the page it is not yet counted as visible, unless the
                                // INVIEW tracker has already fired.
                                mAdWebView.loadUrl("javascript:window.setSdkBoolforVisibility(false)");
                            }
                        }
                    }
                });
                
            } else {
                // IAB_MRECT ads use an interstitial-placement MRAID view with expansion disabled
                // and a close button controlled by the ad.
                mAdWebView = new LVDOMraidView(context,
                        LVDOMraidView.ExpansionStyle.DISABLED,
                        LVDOMraidView.NativeCloseButtonStyle.AD_CONTROLLED,
                        LVDOMraidView.PlacementType.INTERSTITIAL, true);
                // No ready listener reports this view, so the scroll handler need not wait.
                isReady = true;
            }
            // The web view takes this layout's id and tag.
            mAdWebView.setId(getId());
            mAdWebView.setTag(getTag());
            
            // The new view has no layout params yet, so setLayoutParams takes its null branch and
            // gives it the ad's pixel size, centred in this layout.
            setLayoutParams(false);
            WebSettings settings = mAdWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Caching is turned off, so each refresh loads the ad HTML afresh.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            addView(mAdWebView);
            ((LVDOMraidView)mAdWebView).setOnCloseListener(new LVDOMraidView.OnCloseListener() {
                
                @Override
                public void onClose(LVDOMraidView view, LVDOMraidView.ViewState newViewState) {
                    
                    // On close, a non-MRECT ad goes back to its unexpanded size centred in the
                    // layout, and an MRECT ad is hidden.
                    if (mAdSize != LVDOAdSize.IAB_MRECT) {
                        setLayoutParams(true);
                        mAdWebView.invalidate();
                        mAdWebView.requestLayout();
                        LVDOAdUtil.log(LOG_TAG, "Mraid onclose called: newViewState=>" + newViewState);
                    } else {
                        mAdWebView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mAdWebView = new LVDOAdWebView(context, size, true);
            // A plain web view has no MRAID ready event, so the scroll handler need not wait.
            isReady = true;
            
            LVDOAdUtil.log(LOG_TAG, "mAdWebView: " + mAdWebView);
            setLayoutParams(false);
            addView(mAdWebView);
        }
        // Kept hidden so the previous ad stays on screen until the new page has loaded.
        mAdWebView.setVisibility(GONE);
        mAdWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // mIsRefreshing makes this swap run only once per load, even if progress reports
                // 100 more than once.
                if (newProgress == 100 & mIsRefreshing) {
                    LVDOAdUtil.log(LOG_TAG, "banner loaded");
                    mIsRefreshing = false;
                    mAdWebView.setVisibility(VISIBLE);
                    // On the first ad no older view exists; on later ones the previous ad's view
                    // is removed and destroyed, so only one ad web view stays in the layout.
                    if (mOldAdWebView != null) {
                        removeView(mOldAdWebView);
                        mOldAdWebView.destroy();
                    }
                    mOldAdWebView = mAdWebView;
                }
            }
        });
    }
    
    @Override
    public boolean isReady() {
        return mIsReady;
    }
    
    @Override
    public void loadAd(final LVDOAdRequest adrequest) {
        // A temporary WebView is created only to read the default user agent, which is put on the
        // request before it is sent.
        WebView webView = new WebView(mActivity);
        String userAgent = webView.getSettings().getUserAgentString();
        if (adrequest != null) {
            adrequest.setUserAgent(userAgent);
        }
        final LVDOAppResolverTask adInitTask = new LVDOAppResolverTask(mActivity, this, mAdlistener);
        
        // The rest of the setup runs off the calling thread; startTimerTask is reached either
        // directly or from the resolver's completion callback.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                requestStartTime = System.currentTimeMillis();
                // A null adURL means the app configuration has not been resolved yet, so the
                // resolver task runs first and starts the fetch when it completes.
                String adURL = LVDOAppResolverData.getConfiguration("adURL");
                // Test devices from the XML attribute are merged into the caller's request.
                if (testDevices != null && adrequest != null) {
                    
                    for (String device : testDevices) {
                        adrequest.addTestDevice(device);
                    }
                }
                // Computed before either branch, because startTimerTask reads this field when it
                // builds the fetch URL.
                targetParams = LVDOAdUtil.getFinalStringTargetParams(adrequest, mActivity);
                if (adURL == null) {
                    adInitTask.setInitCompleteListener(new LVDOAppResolverTask.AdInitCompleteListener() {
                        @Override
                        public void onInitComplete() {
                            startTimerTask(adrequest);
                        }
                    });
                    adInitTask.execute(mAdUnitId);
                } else {
                    LVDOAdUtil.log(LOG_TAG, "AdInitTask already called");
                    startTimerTask(adrequest);
                }
            }
        }).start();
    }
    
    /**
     * Sizes the ad web view from the ad size in dp times the screen density. For example, a 320x50
     * ad at density 2 on a 1080 px wide screen becomes 640x100 px with left = (1080 - 640) / 2 =
     * 220 px. With adjustHeight the view is centred at full size; otherwise it keeps its current
     * height, or is centred when it has no params yet.
     */
    private void setLayoutParams(boolean adjustHeight) {
        try {
            
            Context applicationContext = getContext();
            DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            float deviceWidth = displayMetrics.widthPixels;
            LVDOAdUtil.log(LOG_TAG, "deviceWidth: " + deviceWidth);
            float left = (deviceWidth - (mAdSize.getWidth() * density)) / 2;
            ViewGroup.LayoutParams layoutParams = mAdWebView.getLayoutParams();
            int height = (int)(mAdSize.getHeight() * density);
            
            if (layoutParams != null) {
                if (adjustHeight) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int)(mAdSize.getWidth() * density),
                            (int)(mAdSize.getHeight() * density));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mAdWebView.setLayoutParams(params);
                } else {
                    height = mAdWebView.getLayoutParams().height;
                    layoutParams.height = height;
                    // FrameLayout params here use no centring rule, so the ad is centred with a
                    // left margin; if the ad is wider than the screen, left is negative and no
                    // margin is set.
                    if (mAdWebView.getParent() instanceof FrameLayout) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int)(mAdSize.getWidth() * density), height);
                        
                        if (left > 0) {
                            params.setMargins((int)left, 0, 0, 0);
                            
                        }
                        mAdWebView.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int)(mAdSize.getWidth() * density), height);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        mAdWebView.setLayoutParams(params);
                    }
                }
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int)(mAdSize.getWidth() * density), height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mAdWebView.setLayoutParams(params);
            }
            
            // When this view sits in a RelativeLayout, it is set to full width and to the height
            // chosen above.
            if (this.getParent() instanceof RelativeLayout) {
                this.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called first in both constructors, before any ad size is known.
     */
    private void setViewLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.BLACK);
    }
    
    /**
     * Builds the fetch URL once, so every timer refresh reuses the same URL and target parameters.
     */
    private void startTimerTask(LVDOAdRequest adrequest) {
        try {
            final String adURL = LVDOUrlBuilder.getAdFetchURL(mAdUnitId,
                    mActivity,
                    mAdSize,
                    targetParams,
                    adrequest);
            try {
                // On failure adRefreshTime keeps its previous value, initially 0, which disables
                // refresh.
                adRefreshTime = LVDOAppResolverData
                        .getConfigurationInteger("refreshRate");
            } catch (Exception e) {
                LVDOAdUtil.log(LOG_TAG, "error fetching adRefreshTime from AppResolver Data");
            }
            // Refresh is used only for BANNER with a refresh rate of at least 30 seconds; for
            // example, 45 gives a fetch right away and then every 45000 ms. DFP mediation turns it
            // off below.
            if (adRefreshTime >= 30
                    && mAdSize == LVDOAdSize.BANNER) {
                mIsRefresh = true;
            }
            if (invocationType == LVDOConstants.LVDOInvocationType.LVDOInvocationDFPMediation) {
                Log.i(LOG_TAG, "LVDOInvocationDFPMediation");
                mIsRefresh = false;
            }
            if (mIsRefresh) {
                // Only the first call creates a timer; while a timer exists, a later call on a
                // refreshing banner schedules nothing new. stopLoading and a detach drop the timer.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        
                        @Override
                        public void run() {
                            // The Timer runs on its own thread, so each tick moves to the UI
                            // thread before fetching.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LVDOAdUtil.log(LOG_TAG, "Refresh ad called");
                                    fetchAd(adURL);
                                }
                            });
                        }
                    }, 0, adRefreshTime * 1000);
                }
            } else {
                // Without refresh, a single fetch runs on the current thread.
                fetchAd(adURL);
            }
        } catch (Exception e) {
            LVDOAdUtil.log(LOG_TAG, "Error in startTimerTask");
            e.printStackTrace();
        }
    }
    
    private void fetchAd(String adURL) {
        // A fetch is dropped while the previous ad is still loading; mIsRefreshing is cleared only
        // when a new web view reaches 100% progress, or when a detach destroys it.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            if (requestStartTime == 0) {
                requestStartTime = System.currentTimeMillis();
            }
            // A new fetcher task is created for each fetch and given this view, so it can report
            // back through doAfterFetchAd.
            mAdFetcher = new LVDOAdFetcherTask(mActivity, this, mAdlistener, mAdSize);
            mAdFetcher.execute(adURL);
        }
    }
    
    /**
     * Sets mAdConfig before createWebView, because createWebView reads it to choose between an
     * MRAID view and a plain web view.
     */
    protected void doAfterFetchAd(LVDOAdConfig adConfig) {
        LVDOAdUtil.log(LOG_TAG, "doAfterFetchAd called in AdView, adConfig is: " + adConfig);
        mIsReady = true;
        mAdConfig = adConfig;
        createWebView(mActivity, mAdSize);
        
        if (mAdConfig.isMraid()) {
            LVDOAdUtil.log(LOG_TAG, "Loading ad in mraid webView");
            
            ((LVDOMraidView)mAdWebView).loadHtmlData(mAdConfig.getAdHtml());
        } else {
            LVDOAdUtil.log(LOG_TAG, "Loading ad in simple webView");
            // Plain ads load with a null base URL, so relative links in the HTML are not resolved
            // against any server.
            mAdWebView.loadDataWithBaseURL(null, mAdConfig.getAdHtml(), "text/html", "UTF-8", null);
        }
        requestCompleteTime = System.currentTimeMillis();
        // Elapsed time for the request; for example, a start at 1000 and completion at 3500 give
        // 2500 ms, which the integer division logs as 2 s.
        final long executionTimeMillis = (requestCompleteTime - requestStartTime);
        final long timeTakenInSecond = executionTimeMillis / 1000;
        Log.i(LOG_TAG, "Total execution time to load ad is: " + timeTakenInSecond + " sec ("
                + executionTimeMillis + " ms )");
        // Both times are reset to zero so the next fetchAd starts a fresh measurement.
        requestCompleteTime = 0L;
        requestStartTime = 0L;
    }
    
    @Override
    public void setAdListener(LVDOAdListener adListener) {
        this.mAdlistener = adListener;
    }
    
    public void setAdClickListener(LVDOAdClickListener adClickListener) {
        this.mAdClickListener = adClickListener;
    }
    
    @Override
    public void stopLoading() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Destroys the current web view and stops the refresh timer and any pending fetch before the
     * view is detached; the next loadAd fetches a new ad.
     */
    @Override
    protected void onDetachedFromWindow() {
        LVDOAdUtil.log(LOG_TAG, "AdView detached from window");
        if (mAdWebView != null) {
            // Destroying the view and setting the field to null also ends any scroll-handler
            // thread waiting in its isReady loop.
            mAdWebView.destroy();
            mAdWebView = null;
        }
        mIsRefreshing = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        if (mAdFetcher != null) {
            // Cancels a fetch still in progress so it does not deliver an ad to a detached view.
            mAdFetcher.cancel(true);
        }
        
        super.onDetachedFromWindow();
    }
    
    /**
     * Each of these static calls does nothing until some LVDOAdView has been constructed, and then
     * acts on the latest one.
     */
    public static void leaveApp() {
        if (dismissListener != null) {
            dismissListener.leaveApp();
            
        }
    }
    
    public static void close() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
    
    public static void present() {
        if (dismissListener != null) {
            dismissListener.presentScreen();
        }
    }
    
    public static void click() {
        if (dismissListener != null) {
            dismissListener.onClick();
        }
    }
    
    /**
     * An inner class bound to one LVDOAdView; each method forwards to that view's listener and
     * does nothing if the listener is unset.
     */
    public class DismissListener {
        
        public void leaveApp() {
            if (mAdlistener != null) {
                mAdlistener.onLeaveApplication(LVDOAdView.this);
                
            }
        }
        
        public void dismiss() {
            if (mAdlistener != null) {
                mAdlistener.onDismissScreen(LVDOAdView.this);
            }
        }
        
        public void presentScreen() {
            if (mAdlistener != null) {
                // Recorded so that the next window focus gain calls dismiss and the screen-dismiss
                // flow can run.
                isPresentScreenCall = true;
                mAdlistener.onPresentScreen(LVDOAdView.this);
            }
        }
        
        public void onClick() {
            if (mAdClickListener != null) {
                mAdClickListener.onClick(LVDOAdView.this);
                
            }
        }
        
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the ad's width and left margin for the new screen width, for example after
        // rotation.
        setLayoutParams(false);
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Coming back to focus after a present-screen event triggers dismiss, which clears the
        // flag so it runs only once.
        if (hasWindowFocus) {
            if (isPresentScreenCall) {
                LVDOAdView.this.dismiss();
            }
        }
        
        if (hasWindowFocus) {
            
            // On focus gain the ad is resumed only if it is shown and more than half of it is
            // visible; on focus loss it is always told to pause.
            if (viewIsGreaterThan50 != null) {
                View parent = getViewParent(this.viewIsGreaterThan50);
                if (mAdWebView != null && this.viewIsGreaterThan50.isShown()
                        && getViewDisplayPercentage(viewIsGreaterThan50, parent) > 50) {
                    
                    mAdWebView.loadUrl("javascript:window.iVDOAdObject.resumeCallback()");
                    
                }
            }
        } else {
            if (mAdWebView != null) {
                if (!hasWindowFocus) {
                    mAdWebView.loadUrl("javascript:window.iVDOAdObject.pauseCallback()");
                }
                
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }
    
    /**
     * Clears the present flag and tells LVDOAdUtil the screen was dismissed.
     */
    private synchronized void dismiss() {
        isPresentScreenCall = false;
        LVDOAdUtil.dismissListener();
    }
    
    protected LVDOConstants.LVDOInvocationType getSDKInvocationType() {
        return this.invocationType;
    }
    
    public void setSDKInvocationType(LVDOConstants.LVDOInvocationType type) {
        this.invocationType = type;
    }
    
    /**
     * Walks up the parents to the nearest ScrollView or ListView and returns null if none exists
     * up to the root; the cast cannot fail because the loop stops only at null or at one of those
     * two view types.
     */
    public View getViewParent(View view) {
        ViewParent parent = view.getParent();
        while ((parent != null)
                && !((parent instanceof ScrollView) || (parent instanceof ListView))) {
            parent = parent.getParent();
            Log.e("alex", "inside getViewParent:" + parent);
        }
        if (parent != null) {
            Log.e("alex", "inside Scroll/List:" + parent);
        }
        return (View)parent;
    }
    
    /**
     * Takes the previous scroll listener off its observer, then, only if the view has a ScrollView
     * or ListView ancestor, adds a new listener to that ancestor's observer. Each scroll event
     * checks whether more than 50% of the ad is visible.
     */
    public void setViewListener(View view) {
        
        if (view != null) {
            // Only the listener of the latest call stays registered.
            if (mScrollObserver != null && mScrollObserver.isAlive()) {
                mScrollObserver.removeOnScrollChangedListener(mScrollListener);
            }
            View parent = getViewParent(view);
            if (parent instanceof ScrollView || parent instanceof ListView) {
                Log.e("inside scroll change listener", "parent:" + parent);
                final View parentView = parent;
                mScrollObserver = parent.getViewTreeObserver();
                mScrollObserver.addOnScrollChangedListener(mScrollListener =
                        new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                try {
                                    if (mAdWebView != null) {
                                        
                                        // While more than 50% is visible, every scroll event sends
                                        // a resume to the page, and touches are passed on to the
                                        // web view.
                                        if (view.isShown()
                                                && getViewDisplayPercentage(view, parentView) > 50) {
                                            if (mAdSize == LVDOAdSize.INVIEW_LEADERBOARD) {
                                                // The in-view tracker does not run on the first
                                                // visible event; it runs on each later return above
                                                // 50% after the hidden branch has reset the flags.
                                                if (!isAdsGreaterThan50 && isAdsIfFirstTime) {
                                                    mAdWebView
                                                            .loadUrl("javascript:window.iVDOAdObject.runUpaTrkForInview()");
                                                    isAdsLessThan50 = true;
                                                    isAdsGreaterThan50 = true;
                                                }
                                            }
                                            isAdsIfFirstTime = true;
                                            mAdWebView.loadUrl("javascript:window.iVDOAdObject.resumeCallback()");
                                            if (mAdSize == LVDOAdSize.INVIEW_LEADERBOARD) {
                                                // The visibility tracker fires at most once for the
                                                // life of this view.
                                                if (!isSivTrackerFired) {
                                                    mAdWebView
                                                            .loadUrl("javascript:window.setSdkBoolforVisibility(true)");
                                                    mAdWebView
                                                            .loadUrl("javascript:window.fireSivTrackerForSDK()");
                                                    isSivTrackerFired = true;
                                                }
                                            }
                                            mAdWebView.setOnTouchListener(new OnTouchListener() {
                                                
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    // Returning false lets the web view handle touches
                                                    // while the ad is mostly visible.
                                                    return false;
                                                }
                                            });
                                        } else {
                                            
                                            // Waits on a separate thread, polling every 200 ms
                                            // until isReady is set (by the MRAID ready listener,
                                            // or at creation for views without one), then
                                            // posts to the web view because loadUrl must run on
                                            // the UI thread.
                                            new Thread(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    if (mAdWebView == null) {
                                                        return;
                                                    }
                                                    // wait until the mraid view reports it is ready,
                                                    // or a detach has destroyed it
                                                    while (!isReady && mAdWebView != null) {
                                                        try {
                                                            Thread.sleep(200);
                                                        } catch (InterruptedException e) {
                                                        }
                                                    }
                                                    final WebView adWebView = mAdWebView;
                                                    if (adWebView == null) {
                                                        return;
                                                    }
                                                    adWebView.post(new Runnable() {
                                                        
                                                        @Override
                                                        public void run() {
                                                            if (mAdWebView == null) {
                                                                return;
                                                            }
                                                            if (mAdSize == LVDOAdSize.INVIEW_LEADERBOARD) {
                                                                // Runs only after the in-view tracker has fired and
                                                                // this branch has run at least once; it sends the
                                                                // pause tracker and pause to the page, then clears
                                                                // both flags so the next crossing above 50% fires
                                                                // the in-view tracker again. Other sizes get no
                                                                // pause here.
                                                                if (isAdsLessThan50
                                                                        && isAdsElseFirstTime) {
                                                                    
                                                                    mAdWebView
                                                                            .loadUrl("javascript:window.iVDOAdObject.runPaTrkForInview()");
                                                                    mAdWebView
                                                                            .loadUrl("javascript:window.iVDOAdObject.pauseCallback()");
                                                                    isAdsLessThan50 = false;
                                                                    isAdsGreaterThan50 = false;
                                                                }
                                                            }
                                                            isAdsElseFirstTime = true;
                                                            if (mAdSize == LVDOAdSize.INVIEW_LEADERBOARD) {
                                                                // The not-visible flag is sent at most once, and
                                                                // never after the visibility tracker has fired.
                                                                if (!isSdkBoolforVisibilityFired) {
                                                                    if (!isSivTrackerFired) {
                                                                        
                                                                        mAdWebView
                                                                                .loadUrl("javascript:window.setSdkBoolforVisibility(false)");
                                                                        isSdkBoolforVisibilityFired = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                            
                                            mAdWebView.setOnTouchListener(new OnTouchListener() {
                                                
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    // Returning true consumes touches, so the ad cannot
                                                    // be tapped while half or less of it is visible.
                                                    return true;
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("TAG", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            
                        });
            }
        }
    }
    
    /**
     * Lets the app pause the ad's media through the page's pause callback; nothing happens if no
     * ad view exists.
     */
    public void pauseMediaPlayer() {
        if (mAdWebView != null) {
            mAdWebView.loadUrl("javascript:window.iVDOAdObject.pauseCallback()");
            
        }
    }
    
    /**
     * Returns the visible share of v as a whole percentage: getLocalVisibleRect fills r with the
     * part of v that is visible, in v's own coordinates. For example, a 1000x200 px view with
     * 1000x120 px visible gives 60, and a view that is entirely hidden gives 0.
     */
    public int getViewDisplayPercentage(View v, View parent) {
        Rect r = new Rect();
        if (parent != null) {
            parent.getHitRect(r);
        }
        
        if (v.getLocalVisibleRect(r)) {
            double visibleArea = r.height() * r.width();
            double viewArea = v.getHeight() * v.getWidth();
            
            return (int)((visibleArea / viewArea) * 100);
        } else {
            return 0;
        }
    }
}
