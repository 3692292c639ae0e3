/*
 * Fetches the app resolver configuration on a low-priority background thread and reports the
 * outcome. execute runs doInBackground, which checks connectivity, fetches and parses the response
 * into LVDOAppResolverData and copies embedded-browser settings into LVDOConstants, then posts
 * onPostExecute to the UI thread. A response containing adURL fires the init-complete listener;
 * other outcomes reach the ad listener as failures on the UI thread. isInternetAvailable is shared
 * between the background step and onPostExecute.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParserException;

class LVDOAppResolverTask {

	private static String LOG_TAG = "LVDOAppResolverTask";

	private LVDOAdListener mAdlistener;
	private boolean isInternetAvailable = true;
	private Activity mActivity;
	private LVDOAd mAd;
	private AdInitCompleteListener mAdInitCompleteListener;

	public LVDOAppResolverTask(Activity mActivity, LVDOAd mAd, LVDOAdListener mAdlistener) {
		this.mAdlistener = mAdlistener;
		this.mActivity = mActivity;
		this.mAd = mAd;
	}

	protected void setInitCompleteListener(AdInitCompleteListener mAdInitCompleteListener) {
		this.mAdInitCompleteListener = mAdInitCompleteListener;
	}

	private void fetchPlayList(final String params) {
		try {
			String url = LVDOUrlBuilder.getAppResolverUrl(params, mActivity);
			Log.i(LOG_TAG, "Start fetching app resolver data...");
			Log.i(LOG_TAG, "App Resolver url: " + url);
			// The previous data is dropped first so a stale adURL from an earlier fetch cannot
			// count as success.
			if (LVDOAppResolverData.mPlistHashMap != null) {
				LVDOAppResolverData.mPlistHashMap.clear();
				LVDOAppResolverData.mPlistHashMap = null;
			}
			InputStream in = LVDONetworkManager.doGet(url);
			try {
				LVDOAppResolverData.initialize(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}

			//checking for valid api key
			String adURL = LVDOAppResolverData.getConfiguration("adURL");
			// adURL is the success marker. onInitComplete is called without a null check and on
			// the background thread, so setInitCompleteListener needs to run before execute.
			if (adURL != null) {
				Log.i(LOG_TAG, "App Resolver request successful.");
				mAdInitCompleteListener.onInitComplete();
			} else {
				final String error = LVDOAppResolverData.getConfiguration("error");
				Log.e(LOG_TAG, "Error: " + error);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mAdlistener != null) {
							// Only the exact error text "Invalid API Key" maps to INVALID_REQUEST;
							// any other or missing error maps to INTERNAL_ERROR.
							if ("Invalid API Key".equals(error)) {
								mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST);
							} else {
								mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
							}
						}
					}
				});
			}
		} catch (ConnectTimeoutException c) {
			// Timeouts are treated as being offline: clearing the flag makes onPostExecute report
			// NETWORK_ERROR instead of reporting here.
			isInternetAvailable = false;
			LVDOAdUtil.log(LOG_TAG, "ConnectTimeoutException in AppResolverTask");
		} catch (SocketTimeoutException c) {
			isInternetAvailable = false;
			LVDOAdUtil.log(LOG_TAG, "SocketTimeoutException in AppResolverTask");
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, " Fatal Validation Parser Error.");
			if (mAdlistener != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
					}
				});
			}
		} catch (Exception e) {
			if (mAdlistener != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
					}
				});
			}
			LVDOAdUtil.log(LOG_TAG, "error in AppResolverTask: " + e.getMessage());
		}
	}

	protected Void doInBackground(final String... params) {
		isInternetAvailable = LVDONetworkManager.isInternetAvailable(mActivity);
		if (isInternetAvailable) {
			fetchPlayList(params[0]);
		}
		// Runs even when the fetch was skipped or failed. Color.parseColor throws on an
		// unrecognised string; the catch then skips the remaining settings but keeps those already
		// assigned.
		try {
			String titleTxt = LVDOAppResolverData.getConfiguration("embededBrowserSettings.text");
			if (titleTxt != null && !titleTxt.trim().equals(""))
				LVDOConstants.titleTxt = titleTxt;
			String color = LVDOAppResolverData.getConfiguration("embededBrowserSettings.textColor");
			if (color != null && !color.trim().equals(""))
				LVDOConstants.txtColor = Color.parseColor(color);
			String bgColor = LVDOAppResolverData.getConfiguration("embededBrowserSettings.bgColor");
			if (bgColor != null && !bgColor.trim().equals(""))
				LVDOConstants.bgColor = Color.parseColor(bgColor);
		} catch (Exception e) {
			LVDOAdUtil.log(LOG_TAG, "error to getting embededBrowserSettings");
		}
		return null;
	}

	protected void onPostExecute(final Void result) {
		// Runs on the UI thread, so the listener is called directly here.
		if (!isInternetAvailable) {
			LVDOAdUtil.log(LOG_TAG, "network not available");
			Log.e(LOG_TAG, "Unable to get channel info: Internet connection appears to be offline");
			if (mAdlistener != null)
				mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR);
		}
	}

	public void execute(final String... params) {
		// The thread runs doInBackground and then posts onPostExecute to the UI thread, giving the
		// same order as an AsyncTask.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				doInBackground(params);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						onPostExecute(null);
					}
				});
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	interface AdInitCompleteListener {
		public void onInitComplete();
	}
}
