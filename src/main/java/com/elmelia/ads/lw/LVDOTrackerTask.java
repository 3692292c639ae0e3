/*
 * Fires one tracker request for an ad type and tracker type on an AsyncTask background thread; the
 * URL comes from LVDOUrlBuilder, the response is ignored and the execute arguments are not used.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.AsyncTask;

public class LVDOTrackerTask extends AsyncTask<String, Void, Void> {

    private String adType;
    private LVDOConstants.TrackerType trackerType;
    private Context context;

    private static String LOG_TAG = "LVDOTrackerTask";

    public LVDOTrackerTask(String adType, LVDOConstants.TrackerType trackerType, Context context) {
        this.adType = adType;
        this.trackerType = trackerType;
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        String trackerUrl;
        try {
            trackerUrl = LVDOUrlBuilder.getTrackerURL(adType, trackerType, context);
            LVDOAdUtil.log(LOG_TAG, "Calling tracker :" + trackerUrl);
            LVDONetworkManager.doGet(trackerUrl);
        } catch (Exception e) {
            LVDOAdUtil.log(LOG_TAG, "Exception in firing tracker " + (e == null ? "" : e.getMessage()));
        }
        return null;
    }
}
