/*
 * Stand-in for the ad service's full-screen ad: it never has an ad loaded, so show is never
 * reached by the app's checks and does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Always false; the real one turns true once loaded.
        return false;
    }

    public void show() {
    }
}
