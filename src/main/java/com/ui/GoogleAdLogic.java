/*
 * Loads one interstitial into static state and shows it on request. ad_load stores the ad and sets
 * Constants.ADMOBS_ADD_LOADED. displayInterstitial needs both that flag and a stored ad. The
 * stored ad is dropped once it is shown, dismissed or fails to show, so each loaded ad appears at
 * most once until ad_load runs again.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melvolio.frenchalphabet.Constants;

public class GoogleAdLogic {
    private static InterstitialAd iAd;


    public static void ad_load(Context context) {
        Bundle extras = new Bundle();
        // Marks the request as family-directed through the network extras of the AdMob adapter.
        extras.putBoolean("is_designed_for_families", true);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        InterstitialAd.load(context, Constants.MY_INTERSTITIAL_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                iAd = interstitialAd;

                Constants.ADMOBS_ADD_LOADED = true;

                iAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // After a show the flag stays true but iAd is null, so displayInterstitial
                        // does nothing until the next successful load.
                        iAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        iAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        iAd = null;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing both means a later failed load also discards any ad stored by an
                // earlier load.
                iAd = null;
                Constants.ADMOBS_ADD_LOADED = false;
            }
        });
    }

    /**
     * Shows nothing when no ad is stored or the loaded flag is off.
     */
    public static void displayInterstitial(Activity activity) {
        if (iAd != null) {
            if (Constants.ADMOBS_ADD_LOADED) {
                iAd.show(activity);
            }
        }
    }
}
