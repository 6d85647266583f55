// Stand-in for the Google Mobile Ads SDK (not served). No ad service is reached: nothing ever fills.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
