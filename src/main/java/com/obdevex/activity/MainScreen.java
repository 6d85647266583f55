/*
 * Home screen that loads a Facebook native ad into a container and asks for confirmation on back
 * instead of leaving directly. Its buttons start a frame, open the collection, rate the app, share
 * it, and open a policy page or a developer page. The Start and Collection buttons first set flag.
 * showAd then increments the counter shared on the application object through Constant.myApp and
 * shows either the AdMob or the Facebook interstitial. openChosenScreen runs when that ad closes,
 * or straight away if the chosen network has nothing loaded.
 */
package com.obdevex.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.obdevex.R;
import com.obdevex.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class MainScreen extends AppCompatActivity {

    LinearLayout llStart, llCollection, llMoreApp, llPolicy, llShareApp, llRateUs;
    /**
     * Set by the tapped button before showAd and read by openChosenScreen, possibly only after
     * an ad closes; "mainscreen" or "imagelist".
     */
    String flag = "";
    /**
     * Both are assigned only in onAdLoaded, so they stay null until the native ad arrives.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        // The native ad request starts before the buttons are wired; its content is filled in
        // later by the load callback.
        showNativeAd();
        llStart = findViewById(R.id.llStart);
        llCollection = findViewById(R.id.llCollection);
        llRateUs = findViewById(R.id.llRateUs);
        llShareApp = findViewById(R.id.llShareApp);
        llPolicy = findViewById(R.id.llPolicy);
        llMoreApp = findViewById(R.id.llMoreApp);

        llPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page in whichever app handles web views.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy-site.example/PrivacyPolicy/"));
                startActivity(browserIntent);
            }
        });

        llMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer"));
                startActivity(browserIntent);
            }
        });

        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag must be set before showAd because the navigation may run later, from an ad
                // close callback that reads it at that moment.
                flag = "mainscreen";
                showAd();
            }

        });

        llCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "imagelist";
                showAd();
            }
        });

        llRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        llShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, MainScreen.this.getString(R.string.app_name));
                // The link is built from the package name, so it points to this app's store page
                // without a fixed id.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Republic Day DP Maker\n\n\nhttps://play.google.com/store/apps/details?id=" + MainScreen.this.getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share App"));
            }
        });

    }

    private void openChosenScreen() {
        if (flag.equals("mainscreen")) {
            // Tells the frame picker it came from here, so it opens in portrait and later starts
            // MainActivity; this screen stays in the back stack.
            Intent intent = new Intent(getApplicationContext(), FrameSelectionActivity.class);
            intent.putExtra("flag", "mainscreen");
            startActivity(intent);
        } else if (flag.equals("imagelist")) {
            Intent intent = new Intent(getApplicationContext(), ImageListActivity.class);
            startActivity(intent);
            // Unlike the frame path, the collection path finishes this screen.
            finish();
        }
    }

    private void showNativeAd() {
        // The placement id comes from string resources; load errors are only logged, which leaves
        // the container empty.
        nativeAd = new NativeAd(MainScreen.this, getString(R.string.FB_NATIVE_AD_ID));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Demo : ", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Demo : ", "onAdLoaded");
                // Unregister last ad
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainScreen.this);
                // Inflated against the container for its layout parameters, but attached
                // explicitly on the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The SDK helper downloads the icon image and sets it on the view rather than
                // loading it here.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices control goes into its own container outside the inflated ad
                // layout.
                AdChoicesView adChoicesView = new AdChoicesView(MainScreen.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered with the ad, but only the title and the
                // call-to-action button react to taps.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d("Demo : ", "onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    // Alternates between AdMob and Facebook interstitials before navigating
    private void showAd() {
        // The counter is shared with FrameSelectionActivity. After incrementing, an odd count
        // picks Facebook and an even count picks AdMob. For example, the first tap in a fresh
        // process goes from 0 to 1 and tries Facebook.
        Constant.myApp.adcounterGlobal++;
        if (Constant.myApp.adcounterGlobal % 2 == 0) {
            if (Constant.myApp.mInterstitialAd.isLoaded()) {
                Constant.myApp.showInterstitial();
                // Setting this listener replaces any listener set earlier on the same shared
                // interstitial, such as one from the frame screen, so only this screen reacts to
                // the close.
                Constant.myApp.mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.myApp.loadInterAd();
                        openChosenScreen();
                    }
                });
            } else {
                // With no AdMob ad ready, the chosen screen opens immediately.
                openChosenScreen();
            }

        } else {
            if (Constant.myApp.fInterstitialAd.isAdLoaded()) {
                Constant.myApp.fshowInterstitial();
                Constant.myApp.fInterstitialAd.setAdListener(new AbstractAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        // Requests the next Facebook interstitial, then navigates.
                        Constant.myApp.floadInterAd();
                        openChosenScreen();
                    }
                });
            } else {
                openChosenScreen();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; the exit dialog decides.
        dialogExit();
    }

    public void dialogExit() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog_layout);

        // set the custom dialog components
        TextView tvDialogNo = dialog.findViewById(R.id.tvDialogNo);
        TextView tvDialogYes = dialog.findViewById(R.id.tvDialogYes);
        TextView tvDialogReview = dialog.findViewById(R.id.tvDialogReview);

        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog first, then finishes this activity and every activity below
                // it in the task, then ends the process with exit code 0.
                dialog.dismiss();
                MainScreen.this.finish();
                MainScreen.this.finishAffinity();
                System.exit(0);
            }
        });

        tvDialogReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the store opens.
                openStore();
            }
        });

        dialog.show();
    }

    private void openStore() {
        final String appPackageName = getPackageName();
        try {
            // Tries the store app through the market scheme first. If no app handles it, the
            // ActivityNotFoundException sends the same request to the store web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
