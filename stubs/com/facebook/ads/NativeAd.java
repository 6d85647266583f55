// Stand-in for the Facebook Audience Network SDK (not served). No ad service is reached: nothing ever fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad service answers: the listener hears the error an offline device gets. */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("Network Error"));
        }
    }

    // The getters below answer null: no ad ever loads, so there is nothing to show.
    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
    }
}
