/*
 * Holds process-wide state: the application context, returned by getContext to code that has no
 * context of its own, and one interstitial ad that starts loading when the app is created. Both
 * are static fields set in onCreate, so they stay null until it has run.
 */
package com.ek.nakhish.chaose_magic.utils;

import android.app.Application;
import android.content.Context;

import com.ek.nakhish.chaose_magic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {

    private static Context mContext;
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        loadInterstitialAd();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Loads the ad once per process from the ad unit id in resources; PlayActivity later shows it
     * only after isLoaded returns true.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstilal_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
    }
}
