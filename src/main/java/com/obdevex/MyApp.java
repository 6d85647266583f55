package com.obdevex;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obdevex.constant.Constant;

public class MyApp extends Application {

    // Application Context
    public static Context mAppContext;
    /**
     * Shared tap counter read by both screens; its parity picks the network, even for AdMob and
     * odd for Facebook.
     */
    public int adcounterGlobal = 0;
    public InterstitialAd fInterstitialAd;
    public AdView mAdView;
    // Admob Ad Declaration
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept static so code without a Context can reach the application context for the process
        // lifetime.
        mAppContext = getApplicationContext();
        // The screens reach the ad turns through Constant.myApp, and the first turn reads both
        // interstitials, so they are requested here.
        Constant.myApp = this;
        loadInterAd();
        floadInterAd();
    }

    //start admob interstitial on anywhere in app
    public void loadInterAd() {
        // AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        // prepare the InterstitialAd
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // The Ads ID to use for the final ad
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // request for the ad to be loaded
        mInterstitialAd.loadAd(adRequest);
    }


    //start facbook interstitial on anywhere in app
    public void floadInterAd() {
        // FaceBook
        fInterstitialAd = new InterstitialAd(this, getString(R.string.interstitial_full_screen_facebook));
        fInterstitialAd.loadAd();
    }

    //show admob interstitial on anywhere in activity
    public void showInterstitial() {
        // Needs loadInterAd to have run first; when no ad has finished loading nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    //show facebook interstitial on anywhere in activity
    public void fshowInterstitial() {
        if (fInterstitialAd.isAdLoaded()) {
            fInterstitialAd.show();

        }
    }
}
