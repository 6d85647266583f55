// Stand-in for the Google Mobile Ads SDK (not served). No ad service is reached: nothing ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad service answers, so the ad never becomes loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** The ad is never shown, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }
}
