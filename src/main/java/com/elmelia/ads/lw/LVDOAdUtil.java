package com.elmelia.ads.lw;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the ad classes.
 */
public class LVDOAdUtil {
    
    private static String LOG_TAG = "LVDOAdUtil";
    
    /**
     * Seconds since the epoch when the library was first initialized in this process; 0 until then.
     */
    private static long startTimeSec = 0;
    
    /**
     * Debug log; a null message is logged as "null".
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
    
    /**
     * Called by every ad view constructor. The first call in the process records the start time
     * reported to the app resolver.
     */
    public static void initializeSDK(String adUnitId, Context context) {
        getStartTimeSec(context);
        log(LOG_TAG, "initializeSDK: adUnitId=" + adUnitId + ", startTimeSec=" + startTimeSec);
    }
    
    /**
     * The start time in seconds since the epoch; it is recorded at the first call if
     * initializeSDK has not run yet.
     */
    public static synchronized long getStartTimeSec(Context context) {
        if (startTimeSec == 0) {
            startTimeSec = System.currentTimeMillis() / 1000;
        }
        return startTimeSec;
    }
    
    /**
     * The device's ANDROID_ID, or "emulator" when the device has none. This is the id that
     * LVDOAdRequest test devices are matched against.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            log(LOG_TAG, "error reading ANDROID_ID: " + e.getMessage());
        }
        if (androidId == null || androidId.length() == 0) {
            return "emulator";
        }
        return androidId;
    }
    
    /**
     * The targeting parameters of the request as a JSON object string. When this device is one of
     * the request's test devices it is {"test":"1"}; otherwise, or with no request, it is "{}".
     */
    public static String getFinalStringTargetParams(LVDOAdRequest adRequest, Context context) {
        JSONObject params = new JSONObject();
        if (adRequest != null && adRequest.getTestDevices().contains(getDeviceId(context))) {
            try {
                params.put("test", "1");
            } catch (JSONException e) {
                log(LOG_TAG, "error building target params: " + e.getMessage());
            }
        }
        return params.toString();
    }
    
    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream, as for a response without a
     * body, gives "".
     */
    public static String getStringFromIs(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(is, "UTF-8");
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
    
    /**
     * True when the ad HTML loads the MRAID script (mraid.js), in any letter case.
     */
    public static boolean isMraidTag(String html) {
        return html != null && html.toLowerCase(Locale.ENGLISH).contains("mraid.js");
    }
    
    /**
     * Fires the tracker for the event in the background. An interstitial is reported with the
     * interstitial ad format, anything else as a banner.
     */
    public static void updateTracker(LVDOAd ad, LVDOConstants.TrackerType trackerType, Context context) {
        String adType;
        if (ad instanceof LVDOInterstitialAd) {
            adType = LVDOUrlBuilder.AD_FORMAT_INTERSTITIAL;
        } else {
            adType = LVDOUrlBuilder.AD_FORMAT_BANNER;
        }
        new LVDOTrackerTask(adType, trackerType, context).execute();
    }
    
    /**
     * The relays below pass ad web view events to the listeners of the most recently constructed
     * LVDOAdView.
     */
    public static void dismissListener() {
        LVDOAdView.close();
    }
    
    public static void presentListener() {
        LVDOAdView.present();
    }
    
    public static void clickListener() {
        LVDOAdView.click();
    }
    
    public static void leaveAppListener() {
        LVDOAdView.leaveApp();
    }
}
