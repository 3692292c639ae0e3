/*
 * Runs LVDOAdView end to end under Robolectric against a local LwAdServer that knows two apps: one
 * serving plain HTML and one serving MRAID. setUp points the app resolver URL at that server and
 * clears the static resolver map and flags, so every test resolves from scratch. loadBanner
 * attaches a view, loads it and idles the main looper until the listener has recorded a callback.
 * Tests then check the recorded events, the child web view and the HTML it was given, and side
 * effects such as tracked measures, scroll listeners or leftover threads. LVDOConstants and
 * LVDOAppResolverData keep static state across tests, so setUp must reset it before each one.
 */
package com.elmelia.ads.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elmelia.ads.lw.mraid.LVDOBrowserActivity;
import com.elmelia.ads.lw.mraid.LVDOMraidView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.ads.LwAdServer;

/**
 * A banner placed as an app places it (new LVDOAdView, setAdListener, loadAd), served by the ad
 * server stand-in: the resolver, the ad fetch, the web view and the listener, joined as the library
 * joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class LVDOAdViewTest {

    private LwAdServer server;
    private Activity activity;
    /**
     * Holds the callbacks in order: the string "received" for a fill, or the error code for a
     * failure. The list is synchronized because waitFor polls it while callbacks add to it.
     * Assertions compare the whole list, so an extra or repeated callback fails a test.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Records only receive and failure; the screen and leave-application callbacks do nothing
     * here.
     */
    private final LVDOAdListener listener = new LVDOAdListener() {
        public void onReceiveAd(LVDOAd ad) { events.add("received"); }
        public void onFailedToReceiveAd(LVDOAd ad, LVDOAdRequest.LVDOErrorCode code) { events.add(code); }
        public void onPresentScreen(LVDOAd ad) { }
        public void onDismissScreen(LVDOAd ad) { }
        public void onLeaveApplication(LVDOAd ad) { }
    };

    @Before
    public void setUp() throws Exception {
        // The true flag makes "mraid-app" serve MRAID ads, as the MRAID test shows. Any other id,
        // such as "unknown-app", is not registered and gets no fill.
        server = new LwAdServer(0).addApp("html-app", false).addApp("mraid-app", true);
        LVDOConstants.URL_APP_RESOLVER =
                LVDOConstants.URL_APP_RESOLVER.replaceFirst("^http://[^/]+", server.baseUrl());
        // A null map forces a fresh resolve; it also drops any adURL or refreshRate that an
        // earlier test set by hand.
        LVDOAppResolverData.mPlistHashMap = null;
        LVDOConstants.isTestAdFetchURL = false;
        LVDOConstants.isAlwaysMraid = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until done, for at most 10 s of real time. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s cap. On timeout it returns quietly, so the test fails
        // at its own assertions instead. Idling after each sleep runs whatever background work has
        // posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LVDOAdView loadBanner(String appId) throws InterruptedException {
        return loadBanner(appId, null);
    }

    /** Places the banner in parent, or as the content view when parent is null, and loads it. */
    private LVDOAdView loadBanner(String appId, ViewGroup parent) throws InterruptedException {
        LVDOAdView adView = new LVDOAdView(activity, LVDOAdSize.BANNER, appId);
        if (parent == null) {
            // Setting it as the content view attaches it to the activity window before the load
            // starts.
            activity.setContentView(adView);
        } else {
            parent.addView(adView);
        }
        // The listener is set before loadAd so that a fast first callback is not lost.
        adView.setAdListener(listener);
        adView.loadAd(new LVDOAdRequest());
        // Stops at the first callback of either kind, whether a fill or an error.
        waitFor(() -> !events.isEmpty());
        return adView;
    }

    private static String shownHtml(LVDOAdView adView) {
        // Reads the data of the last loadDataWithBaseURL call on child 0, so it only works once
        // that child is a WebView.
        return shadowOf((WebView) adView.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void htmlAdIsReceivedAndItsHtmlReachesTheAdWebView() throws Exception {
        LVDOAdView adView = loadBanner("html-app");

        assertEquals(Arrays.asList("received"), events);
        assertTrue(adView.isReady());
        assertTrue(adView.getChildAt(0) instanceof LVDOAdWebView);
        assertTrue(shownHtml(adView).startsWith("<ad type='xhtml'>"));
        assertTrue(shownHtml(adView).contains("Ad for html-app (BANNER)"));
    }

    @Test
    public void mraidAdIsShownInTheMraidViewAfterTheMraidObject() throws Exception {
        LVDOAdView adView = loadBanner("mraid-app");

        assertEquals(Arrays.asList("received"), events);
        assertTrue(adView.getChildAt(0) instanceof LVDOMraidView);
        String html = shownHtml(adView);
        // The position must be above 0 and before the ad text, so the page defines window.mraid
        // ahead of the ad content.
        int mraidObject = html.indexOf("window.mraid=");
        assertTrue(mraidObject > 0 && mraidObject < html.indexOf("MRAID ad for mraid-app (BANNER)"));
    }

    @Test
    public void unknownAppGetsNoFillAndTheInventoryTrackerReachesTheServer() throws Exception {
        LVDOAdView adView = loadBanner("unknown-app");

        assertEquals(Arrays.asList(LVDOAdRequest.LVDOErrorCode.NO_FILL), events);
        assertEquals(0, adView.getChildCount());
        // The tracker request finishes later than the NO_FILL callback, so the test waits a second
        // time for the server to record it.
        waitFor(() -> !server.trackedMeasures().isEmpty());
        assertEquals(Arrays.asList("INVENTORY_UNAVAILABLE"), server.trackedMeasures());
    }

    @Test
    public void withoutActiveNetworkTheLoadReportsNetworkError() throws Exception {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails with NETWORK_ERROR before anything is added to the
        // view.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LVDOAdView adView = loadBanner("html-app");

        assertEquals(Arrays.asList(LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR), events);
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void adClickWithNoBrowserActivityAndNoViewerIsHandledWithoutThrowing() {
        // With checkActivities on, starting an activity that no component resolves throws.
        // Removing the browser activity leaves the click with no target, and the call must still
        // return true.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager())
                .removeActivity(new ComponentName(activity, LVDOBrowserActivity.class));

        assertTrue(new LVDOAdWebViewClient(activity, true).shouldOverrideUrlLoading(null, "http://h/landing"));
    }

    @Test
    public void refreshingBannerLoadsAgainAfterStopLoading() throws Exception {
        // Filling adURL and refreshRate directly skips the resolver and makes this banner a
        // refreshing one with a rate of 30.
        LVDOAppResolverData.setPropertyValueForKey("adURL", server.baseUrl() + "/ad?ak=[vdo_ak]&adSize=[vdo_adSize]");
        LVDOAppResolverData.setPropertyValueForKey("refreshRate", (Object) 30);
        LVDOAdView adView = loadBanner("html-app");
        WebView shown = (WebView) adView.getChildAt(0);
        // Reporting 100% progress marks the first page as fully loaded before loading stops.
        shadowOf(shown).getWebChromeClient().onProgressChanged(shown, 100);

        adView.stopLoading();
        adView.loadAd(new LVDOAdRequest());
        waitFor(() -> events.size() > 1);
        // Stopping again after the second fill keeps the refresh from adding a third "received"
        // while the assertion runs.
        adView.stopLoading();

        assertEquals(Arrays.asList("received", "received"), events);
    }

    @Test
    public void bannerDetachedWhileLoadingDropsItsDestroyedWebViewAndLoadsAgainWhenBack() throws Exception {
        LVDOAdView adView = loadBanner("html-app"); // its page never reports 100% here
        WebView destroyed = (WebView) adView.getChildAt(0);
        // Swapping in another view detaches the banner from the window, and the next line attaches
        // it again.
        activity.setContentView(new View(activity));
        activity.setContentView(adView);

        adView.onWindowFocusChanged(false);
        adView.loadAd(new LVDOAdRequest());
        waitFor(() -> events.size() > 1);

        // The first web view, destroyed on detach, never receives a URL load even though the
        // banner loads again.
        assertNull(shadowOf(destroyed).getLastLoadedUrl());
        assertEquals(Arrays.asList("received", "received"), events);
    }

    @Test
    public void reattachingInAScrollViewKeepsOneScrollListener() {
        ScrollView scroll = new ScrollView(activity);
        activity.setContentView(scroll);
        LVDOAdView adView = new LVDOAdView(activity, LVDOAdSize.BANNER, "html-app");
        scroll.addView(adView);
        // The count after one attach is the baseline; three more detach and attach cycles must
        // leave it unchanged.
        int once = scrollListeners(scroll.getViewTreeObserver());

        for (int i = 0; i < 3; i++) {
            scroll.removeView(adView);
            scroll.addView(adView);
        }

        assertEquals(once, scrollListeners(scroll.getViewTreeObserver()));
    }

    private static int scrollListeners(ViewTreeObserver observer) {
        // Reads the observer's hidden listener collection by reflection and calls its size().
        Object listeners = ReflectionHelpers.getField(observer, "mOnScrollChangedListeners");
        return ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
    }

    @Test
    public void scrollingAnHtmlAdOutOfSightLeavesNoThreadWaiting() throws Exception {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // The 5000 px spacer pushes the banner below the visible part of the scroll view.
        column.addView(new View(activity), new LinearLayout.LayoutParams(10, 5000)); // banner out of sight
        scroll.addView(column);
        activity.setContentView(scroll);
        loadBanner("html-app", column);

        // Fires the scroll-changed callbacks directly, and the sleep gives any worker thread 600
        // ms of real time to finish.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        Thread.sleep(600);

        // Counts live threads with a frame from a nested or anonymous class of LVDOAdView, which
        // are the class names that start with "LVDOAdView$".
        assertEquals(0, Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(LVDOAdView.class.getName() + "$"))).count());
    }
}
