package com.elmelia.ads.lw;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This task is responsible for making connectivity to the remote server, fetching, and parsing ad response.
 */
class LVDOAdFetcherTask {
    
    private static String LOG_TAG = "LVDOAdFetcherTask";
    
    private Activity mActivity;
    private LVDOAdListener mAdlistener;
    private LVDOAd mAd;
    private LVDOAdSize mAdSize;
    /**
     * Worker thread set by execute and interrupted by cancel. It is null until execute runs.
     */
    private Thread thread;
    /**
     * Set by cancel; no result of the fetch, or of its passback, is delivered after it.
     */
    private volatile boolean isCancelled;
    /**
     * Set when fetchAdHtml has already reported a failure, so onPostExecute does not report it
     * again.
     */
    private boolean isFailureReported;
    
    /**
     * This constructs an LVDOAdFetcherTask instance, to load banner and interstitial ads.
     * 
     * @param activity
     *            This is a parameter of type Activity. Through this parameter you need to pass
     *            Activity context.
     * @param ad
     *            This is a parameter of type LVDOAd. Through this parameter you need to pass LVDOAd
     *            reference.
     * @param listener
     *            This is a parameter of type LVDOAdListener. Through this parameter you need to pass
     *            LVDOAdListener reference.
     * @param adSize
     *            This is a parameter of type enum LVDOAdSize. Through this parameter you need to
     *            pass enum LVDOAdSize constant.
     */
    public LVDOAdFetcherTask(Activity activity, LVDOAd ad, LVDOAdListener listener, LVDOAdSize adSize) {
        mAdlistener = listener;
        mActivity = activity;
        mAd = ad;
        mAdSize = adSize;
    }
    
    /**
     * This method makes connectivity to ad server, fetches ad response and parses it.
     * 
     * @param url
     * @return
     */
    private LVDOAdConfig fetchAdHtml(final String url) {
        // Returns null on any failure. Timeouts only log and send a tracker event here, and
        // onPostExecute reports the null result. Other exceptions notify the listener here, on the
        // UI thread, and onPostExecute reports nothing more.
        LVDOAdConfig adConfig = null;
        
        Log.i(LOG_TAG, "start loading ad...");
        Log.i(LOG_TAG, "Ad fetch url: " + url);
        
        try {
            InputStream in = null;
            String html = null;
            // In test mode the passed url is ignored and the fixed URL_AD_FETCHER is fetched
            // instead.
            if (LVDOConstants.isTestAdFetchURL) {
                in = LVDONetworkManager.doGet(LVDOConstants.URL_AD_FETCHER);
            } else {
                in = LVDONetworkManager.doGet(url);
            }
            html = LVDOAdUtil.getStringFromIs(in);
            
            adConfig = new LVDOAdConfig();
            adConfig.setAdHtml(html);
            
            // isAlwaysMraid forces the MRAID flag whatever the HTML contains.
            if (LVDOAdUtil.isMraidTag(html) || LVDOConstants.isAlwaysMraid) {
                LVDOAdUtil.log(LOG_TAG, "Ad is supported mraid.");
                adConfig.setMraid(true);
            } else {
                LVDOAdUtil.log(LOG_TAG, "Ad is not supported mraid.");
                adConfig.setMraid(false);
            }
            
            Log.i(LOG_TAG, "Ad fetch  request successful.");
            LVDOAdUtil.log(LOG_TAG, "ads html data: " + adConfig.getAdHtml());
            
        } catch (ConnectTimeoutException e) {
            Log.e(LOG_TAG, "Response timed out, during fetching ad.");
            LVDOAdUtil.log(LOG_TAG, "ConnectTimeoutException in AdFetcherTask");
            
            LVDOAdUtil.updateTracker(mAd, LVDOConstants.TrackerType.AD_FETCH_TIMEOUT, mActivity);
            
        } catch (SocketTimeoutException e) {
            Log.e(LOG_TAG, "Response timed out, during fetching ad.");
            LVDOAdUtil.log(LOG_TAG, "SocketTimeoutException in AdFetcherTask");
            
            LVDOAdUtil.updateTracker(mAd, LVDOConstants.TrackerType.AD_FETCH_TIMEOUT, mActivity);
        } catch (Exception e) {
            
            if (mAdlistener != null) {
                isFailureReported = true;
                // This runs on the worker thread, so the listener callback is posted to the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isCancelled) {
                            mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                        }
                    }
                });
            }
            LVDOAdUtil.log(LOG_TAG, "error in AdFetcherTask: " + e.getMessage());
        }
        
        return adConfig;
    }
    
    /**
     * Cleared only when the connectivity check fails, and never set back to true. onPostExecute
     * reads it to choose NETWORK_ERROR.
     */
    private boolean isNetworkAvailable = true;
    
    /**
     * Runs on the worker thread and uses only params[0]. An empty array throws there, outside any
     * catch.
     */
    protected LVDOAdConfig doInBackground(String... params) {
        LVDOAdConfig adConfig = null;
        
        if (LVDONetworkManager.isInternetAvailable(mActivity)) {
            adConfig = fetchAdHtml(params[0]);
        } else {
            isNetworkAvailable = false;
        }
        
        return adConfig;
    }
    
    /**
     * Runs on the UI thread after doInBackground. When validation fails nothing is reported here,
     * because validateAd has already called the listener for error and unrecognised responses.
     */
    protected void onPostExecute(LVDOAdConfig adConfig) {
        
        if (isNetworkAvailable) {
            if (adConfig != null) {
                if (validateAd(adConfig.getAdHtml())) {
                    // Only LVDOAdView and LVDOInterstitialAd receive the config. Any other LVDOAd
                    // still gets onReceiveAd.
                    if (mAd instanceof LVDOAdView) {
                        ((LVDOAdView) mAd).doAfterFetchAd(adConfig);
                    } else if (mAd instanceof LVDOInterstitialAd) {
                        ((LVDOInterstitialAd) mAd).doAfterFetchAd(adConfig);
                    }
                    
                    if (mAdlistener != null) {
                        mAdlistener.onReceiveAd(mAd);
                    }
                } else {
                    
                    LVDOAdUtil.log(LOG_TAG, "ad validation failed");
                    Log.e(LOG_TAG, "Invalid ad response: Ad validation failed");
                }
            } else {
                LVDOAdUtil.log(LOG_TAG, "AdConfig retrieved null value");
                if (mAdlistener != null && !isFailureReported) {
                    mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        } else {
            LVDOAdUtil.log(LOG_TAG, "network not available");
            
            if (mAdlistener != null) {
                mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR);
            }
        }
    }
    
    /**
     * This method validates web ad HTML.
     * 
     * @param html
     *            This is a parameter of type string, which contains the web ad HTML.
     * @return boolean This returns true if successfully validate else false.
     */
    private boolean validateAd(String html) {
        // Matching uses the lowercased HTML and accepts both quote styles of the type attribute. A
        // null html throws. In test mode every response counts as valid.
        boolean isValidAd = false;
        
        if (html.toLowerCase(Locale.ENGLISH).contains("<ad type='xhtml'>")
                || html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"xhtml\">")
                || LVDOConstants.isTestAdFetchURL) {
            
            LVDOAdUtil.log(LOG_TAG, "ad html is valid");
            isValidAd = true;
            
        } else if (html.toLowerCase(Locale.ENGLISH).contains("<ad type='error'>")
                || html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"error\">")) {
            
            // A parse failure is only printed, so a malformed error response notifies no one and
            // returns false.
            try {
                
                LVDOErrorData errorData = LVDOAdParser.parseError(html);
                if (mAdlistener != null) {
                    // Error code 201 maps to INVALID_REQUEST and 203 to NO_FILL plus an inventory
                    // tracker. Any other code, including a missing one, maps to INTERNAL_ERROR.
                    if ("201".equals(errorData.getErrorCode())) {
                        mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST);
                    } else if ("203".equals(errorData.getErrorCode())) {
                        mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.NO_FILL);
                        
                        LVDOAdUtil.updateTracker(mAd, LVDOConstants.TrackerType.INVENTORY_UNAVAILABLE, mActivity);
                    } else {
                        mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                    }
                }
                // Runs even with no listener, and the response still counts as invalid.
                if ("203".equals(errorData.getErrorCode())) {
                    executePassBackUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LVDOAdUtil.log(LOG_TAG, "ad html is not valid");
            if (mAdlistener != null) {
                mAdlistener.onFailedToReceiveAd(mAd, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
            }
        }
        
        return isValidAd;
    }
    
    /**
     * Executes passback URL
     */
    private void executePassBackUrl() {
        // Fetches the fallback ad on its own thread. That thread is not kept in this.thread, so
        // cancel does not stop it, but a cancelled task shows no passback ad. Sizes not listed
        // leave passbackUrl empty and nothing is fetched. SMART_BANNER reads the interstitial key.
        Runnable passBackUrlTask = new Runnable() {
            public void run() {
                
                final LVDOAdConfig adConfig = new LVDOAdConfig();
                try {
                    Log.i(LOG_TAG, "start getting passback url...");
                    String passbackUrl = "";
                    if (mAdSize == LVDOAdSize.BANNER || mAdSize == LVDOAdSize.EXPANDABLE_BANNER
                            || mAdSize == LVDOAdSize.EXPANDABLE_BANNER_MAX_VDO) {
                        passbackUrl = LVDOAppResolverData
                                .getConfiguration("passbackURLs.banner");
                    } else if (mAdSize == LVDOAdSize.IAB_MRECT) {
                        passbackUrl = LVDOAppResolverData
                                .getConfiguration("passbackURLs.banner_mrec");
                    } else if (mAdSize == LVDOAdSize.IAB_LEADERBOARD) {
                        passbackUrl = LVDOAppResolverData
                                .getConfiguration("passbackURLs.banner_leader");
                    } else if (mAdSize == LVDOAdSize.SMART_BANNER) {
                        passbackUrl = LVDOAppResolverData
                                .getConfiguration("passbackURLs.interstitial");
                    }
                    
                    Log.i(LOG_TAG, "passback url is: " + passbackUrl);
                    
                    // A null or blank URL skips the request. Failures are only printed, and
                    // onReceiveAd is never called for a passback ad.
                    if (passbackUrl != null && !passbackUrl.trim().equals("")) {
                        InputStream in = LVDONetworkManager.doGet(passbackUrl);
                        adConfig.setAdHtml(LVDOAdUtil.getStringFromIs(in));
                        // Passback content is always marked non-MRAID without checking its tags.
                        adConfig.setMraid(false);
                        
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isCancelled) {
                                    return;
                                }
                                if (mAd instanceof LVDOAdView) {
                                    ((LVDOAdView) mAd).doAfterFetchAd(adConfig);
                                } else if (mAd instanceof LVDOInterstitialAd) {
                                    ((LVDOInterstitialAd) mAd).doAfterFetchAd(adConfig);
                                }
                            }
                        });
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(passBackUrlTask);
        thread.start();
    }
    
    public void execute(final String... params) {
        
        // Replaces any earlier thread reference without stopping that thread. mActivity must be
        // non-null, because the result is posted through runOnUiThread.
        this.thread = new Thread(new Runnable() {
            public void run() {
                final LVDOAdConfig adConfig = doInBackground(params[0]);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isCancelled) {
                            onPostExecute(adConfig);
                        }
                    }
                });
            }
        });
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.thread.start();
    }
    
    /**
     * The argument is ignored. interrupt only sets a flag that doInBackground never checks, so a
     * running fetch continues, but its result is not delivered: onPostExecute does not run.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        isCancelled = true;
        try {
            if (this.thread != null) {
                this.thread.interrupt();
            } else {
                Log.i(LOG_TAG, "Thread t is getting null");
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
