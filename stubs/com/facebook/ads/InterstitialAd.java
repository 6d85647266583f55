// Stand-in for the Facebook Audience Network SDK (not served). No ad service is reached: nothing ever fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /** No ad service answers, so the ad never becomes loaded. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /** The ad is never shown, so the listener is never called. */
    public void setAdListener(AbstractAdListener adListener) {
    }
}
