package com.elmelia.ads.lw;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A full-screen ad. It is loaded the same way as LVDOAdView's banner (app resolver, then ad
 * fetch), with the full-width SMART_BANNER size, whose ad format ("inster") and passback key are
 * the interstitial ones.
 */
public class LVDOInterstitialAd implements LVDOAd {
    
    private static String LOG_TAG = "LVDOInterstitialAd";
    private static final LVDOAdSize AD_SIZE = LVDOAdSize.SMART_BANNER;
    
    private Activity mActivity;
    private String mAdUnitId;
    private LVDOAdListener mAdlistener;
    private LVDOAdFetcherTask mAdFetcher;
    private LVDOAdConfig mAdConfig;
    private boolean mIsReady = false;
    
    public LVDOInterstitialAd(Activity activity, String adUnitId) {
        if (activity == null) {
            throw new IllegalArgumentException("Please check your context.");
        }
        mActivity = activity;
        mAdUnitId = adUnitId;
        LVDOAdUtil.initializeSDK(mAdUnitId, activity);
    }
    
    @Override
    public boolean isReady() {
        return mIsReady;
    }
    
    /**
     * Must be called on the UI thread, which the user agent lookup needs. The configuration
     * lookup and the fetch run on worker threads; the result reaches the listener on the UI
     * thread.
     */
    @Override
    public void loadAd(final LVDOAdRequest adRequest) {
        String userAgent = new WebView(mActivity).getSettings().getUserAgentString();
        if (adRequest != null) {
            adRequest.setUserAgent(userAgent);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String targetParams = LVDOAdUtil.getFinalStringTargetParams(adRequest, mActivity);
                if (LVDOAppResolverData.getConfiguration("adURL") == null) {
                    LVDOAppResolverTask adInitTask = new LVDOAppResolverTask(mActivity,
                            LVDOInterstitialAd.this, mAdlistener);
                    adInitTask.setInitCompleteListener(new LVDOAppResolverTask.AdInitCompleteListener() {
                        @Override
                        public void onInitComplete() {
                            fetchAd(targetParams, adRequest);
                        }
                    });
                    adInitTask.execute(mAdUnitId);
                } else {
                    fetchAd(targetParams, adRequest);
                }
            }
        }).start();
    }
    
    /**
     * Runs on a worker thread, since building the URL may look up the advertising id.
     */
    private void fetchAd(String targetParams, LVDOAdRequest adRequest) {
        String adURL = LVDOUrlBuilder.getAdFetchURL(mAdUnitId, mActivity, AD_SIZE, targetParams,
                adRequest);
        mAdFetcher = new LVDOAdFetcherTask(mActivity, this, mAdlistener, AD_SIZE);
        mAdFetcher.execute(adURL);
    }
    
    /**
     * Called on the UI thread with the fetched ad, which this object holds from then on; isReady
     * then reports true.
     */
    void doAfterFetchAd(LVDOAdConfig adConfig) {
        LVDOAdUtil.log(LOG_TAG, "doAfterFetchAd called in InterstitialAd, adConfig is: " + adConfig);
        mAdConfig = adConfig;
        mIsReady = true;
    }
    
    @Override
    public void setAdListener(LVDOAdListener adListener) {
        this.mAdlistener = adListener;
    }
    
    /**
     * Cancels a running fetch.
     */
    @Override
    public void stopLoading() {
        if (mAdFetcher != null) {
            mAdFetcher.cancel(true);
        }
    }
}
