/*
 * Ad helpers: a banner that stays hidden until it loads, a pass-through that starts loading an
 * interstitial, and a rule that shows that interstitial on every other back press. The back-press
 * rule shares flags in Constants with GoogleAdLogic.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.R;

public class AdUtils {

    /**
     * The activity's layout must contain bannerAdRelativeLayout. The banner is added there and
     * stays GONE until onAdLoaded makes it visible, so a failed load leaves no empty space.
     */
    public static void showBannerAd(Activity activity) {
        Log.d("DREG_BANNER", "onAd");
        AdView adView = initBannerAd(activity);
        adView.setVisibility(View.GONE);
        loadBannerAd(adView);
    }

    private static AdView initBannerAd(Activity activity) {
        RelativeLayout relativeLayout = activity.findViewById(R.id.bannerAdRelativeLayout);
        return getAdView(activity, relativeLayout);
    }

    private static AdView getAdView(Activity context, RelativeLayout relativeLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        relativeLayout.addView(adView);
        adView.setAdUnitId(Constants.BANNER_AD_ID);

        return adView;
    }

    private static void loadBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                Log.d("DREG_BANNER", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A failed load is only logged, and the banner stays GONE.
                super.onAdFailedToLoad(adError);
                Log.d("DREG_BANNER", "errorCode: " + adError.getCode());
                Log.d("DREG_BANNER", "errorCause: " + adError.getCause());
                Log.d("DREG_BANNER", "errorResponseInfo: " + adError.getResponseInfo());
                Log.d("DREG_BANNER", "errorMessage: " + adError.getMessage());
            }
        });
    }

    public static void adLoadMethod(Context context){
            GoogleAdLogic.ad_load(context);
    }

    /**
     * With an interstitial loaded, back presses alternate. The first shows the ad and clears
     * NEW_TOGGLE_ADD_LOGIC, the next only sets the flag again, and the third shows again. The flag
     * is cleared even when displayInterstitial shows nothing because the stored ad was already
     * used.
     */
    public static void backPressedAddShowMethod(Activity context){
            if (Constants.ADMOBS_ADD_LOADED && Constants.NEW_TOGGLE_ADD_LOGIC) {
                GoogleAdLogic.displayInterstitial(context);
                Constants.NEW_TOGGLE_ADD_LOGIC = false;
            } else {
                Constants.NEW_TOGGLE_ADD_LOGIC = true;
            }
    }
}
