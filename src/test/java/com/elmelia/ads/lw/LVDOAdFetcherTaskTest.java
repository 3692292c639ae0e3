/*
 * Calls LVDOAdFetcherTask's onPostExecute and doInBackground directly, without executing the task,
 * and records each listener callback in events so the order of results and error codes can be
 * checked. Each test starts from a fresh Robolectric activity, a banner LVDOAdView for app id
 * "app-1", and reset static flags.
 */
package com.elmelia.ads.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How a fetched response becomes the listener's result: the ad check, the error codes, and the
 * network check made before the fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class LVDOAdFetcherTaskTest {

    private Activity activity;
    private LVDOAdView adView;
    /**
     * Holds "received" for a delivered ad and the error code for each failure, in callback order;
     * the screen callbacks record nothing.
     */
    private final List<Object> events = new ArrayList<Object>();
    private final LVDOAdListener listener = new LVDOAdListener() {
        public void onReceiveAd(LVDOAd ad) { events.add("received"); }
        public void onFailedToReceiveAd(LVDOAd ad, LVDOAdRequest.LVDOErrorCode code) { events.add(code); }
        public void onPresentScreen(LVDOAd ad) { }
        public void onDismissScreen(LVDOAd ad) { }
        public void onLeaveApplication(LVDOAd ad) { }
    };

    @Before
    public void setUp() {
        // These flags are static and outlive a test: isTestAdFetchURL would accept every response
        // as an ad, and isAlwaysMraid would show the ad in the MRAID view, failing the
        // LVDOAdWebView check.
        LVDOConstants.isTestAdFetchURL = false;
        LVDOConstants.isAlwaysMraid = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new LVDOAdView(activity, LVDOAdSize.BANNER, "app-1");
    }

    private LVDOAdFetcherTask task() {
        return new LVDOAdFetcherTask(activity, adView, listener, LVDOAdSize.BANNER);
    }

    private static LVDOAdConfig response(String html) {
        LVDOAdConfig config = new LVDOAdConfig();
        config.setAdHtml(html);
        return config;
    }

    @Test
    public void eachKindOfResponseMapsToItsListenerResult() {
        // An upper-case tag and attribute still count as an ad.
        task().onPostExecute(response("<AD TYPE=\"XHTML\"><p>ad</p></AD>"));
        // Server code 201 becomes INVALID_REQUEST.
        task().onPostExecute(response("<ad type=\"error\"><errorCode>201</errorCode>"
                + "<errorReason>bad key</errorReason></ad>"));
        // An error without errorCode, a page that is no ad, and a null result each fall back to
        // INTERNAL_ERROR.
        task().onPostExecute(response("<ad type='error'><errorReason>no code</errorReason></ad>"));
        task().onPostExecute(response("<html>not an ad</html>"));
        task().onPostExecute(null);

        assertEquals(Arrays.asList("received", LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST,
                LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR,
                LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR), events);
        // Only the accepted ad adds a view to adView; the four failures add none.
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof LVDOAdWebView);
    }

    @Test
    public void withoutActiveNetworkTheFetchIsSkippedAndReportsNetworkError() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task reports NETWORK_ERROR and never fetches the URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LVDOAdFetcherTask task = task();

        // Running both halves on the test thread makes the result synchronous, so events can be
        // checked at once.
        task.onPostExecute(task.doInBackground("http://localhost/never-fetched"));

        assertEquals(Arrays.asList(LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR), events);
    }
}
