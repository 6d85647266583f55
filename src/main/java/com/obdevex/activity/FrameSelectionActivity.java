/*
 * Shows the frame drawables in a shuffled grid and, when one is tapped, plays an interstitial
 * before handing the chosen drawable id onward. The caller passes a "flag" extra. With
 * "mainscreen" the screen is locked to portrait and opens MainActivity with the id as the
 * "selected_frame" extra. With "editscreen" it is locked to landscape, stores the id in
 * Constant.frameId and just finishes, leaving the id in shared state. Ads come from the
 * application object reached through Constant.myApp, whose shared counter picks AdMob or Facebook.
 * When an ad is ready, navigation waits until it is closed.
 */
package com.obdevex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.obdevex.R;
import com.obdevex.constant.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameSelectionActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvHeading;
    /**
     * frameSize sets both the array length and how many drawable names "f1" to "fN" are resolved,
     * so the drawables must be named in that sequence.
     */
    int frameSize = 42;
    private int[] frameIds = new int[frameSize];
    /**
     * Static, so onFrameSelected reads the value the intent set in onCreate; it holds whatever the
     * latest launch passed.
     */
    public static String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHeading = findViewById(R.id.tvHeading);
        tvHeading.setText("Frames");
        flag = getIntent().getStringExtra("flag");
        for (int i = 0; i < frameSize; i++) {
            // Resolves drawable "f1" for i = 0 through "f42" for i = 41 by name at run time, so
            // adding a frame means adding the drawable and raising frameSize.
            frameIds[i] = getResources().getIdentifier("f" + (i + 1), "drawable", getPackageName());
        }
        if (flag.equals("mainscreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (flag.equals("editscreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        List<Integer> frames = new ArrayList<>(frameIds.length);
        for (int id : frameIds) {
            frames.add(id);
        }
        // The shuffle runs each time the activity is created, so the grid order changes between
        // visits while the ids stay the same.
        Collections.shuffle(frames);
        GridView framesGridView = findViewById(R.id.framesGridView);
        FrameAdapter frameAdapter = new FrameAdapter(getApplicationContext(), frames);
        framesGridView.setAdapter(frameAdapter);
    }

    class FrameAdapter extends BaseAdapter {

        Context context;
        List<Integer> frameIds;
        private LayoutInflater layoutInflater;

        public FrameAdapter(Context context, List<Integer> frameIds) {
            this.context = context;
            this.frameIds = frameIds;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return frameIds.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed drawable resource id, which Glide loads as an image and the click
            // handler unboxes.
            return frameIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = layoutInflater.inflate(R.layout.frame_item, parent, false);
            ImageView frame_image = view.findViewById(R.id.frame_image);

            // Loads the drawable id through Glide, with the loading icon used as both placeholder
            // and error image.
            Glide.with(context)
                    .load(getItem(position))
                    .placeholder(R.drawable.ic_imageloading_dray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.ic_imageloading_dray)
                    .into(frame_image);

            frame_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position >= 0) {
                        // The id belonging to this cell is passed on, so the shuffled order never
                        // changes which frame is returned.
                        showAd((int) getItem(position));
                    }
                }
            });
            return view;
        }
    }


    // Alternates between AdMob and Facebook interstitials before opening the frame
    private void showAd(final int id) {
        // The counter lives on the application object and is shared with MainScreen, so the
        // alternation continues across screens. For example, going from 0 to 1 gives an odd count
        // and Facebook, and the next tap gives 2 and AdMob.
        Constant.myApp.adcounterGlobal++;
        if (Constant.myApp.adcounterGlobal % 2 == 0) {
            if (Constant.myApp.mInterstitialAd.isLoaded()) {
                Constant.myApp.showInterstitial();
                // The close listener is attached after show. On close it requests a fresh AdMob ad
                // and only then continues with the selection.
                Constant.myApp.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.myApp.loadInterAd();
                        onFrameSelected(id);
                    }
                });
            } else {
                // With no AdMob ad ready, a new one is requested and the frame is handled at once,
                // so the tap still takes effect.
                Constant.myApp.loadInterAd();
                onFrameSelected(id);
            }

        } else {
            if (Constant.myApp.fInterstitialAd.isAdLoaded()) {
                Constant.myApp.fshowInterstitial();
                Constant.myApp.fInterstitialAd.setAdListener(new AbstractAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        Constant.myApp.floadInterAd();
                        onFrameSelected(id);
                    }
                });
            } else {
                Constant.myApp.floadInterAd();
                onFrameSelected(id);
            }
        }

    }

    /**
     * "mainscreen" starts MainActivity with the id and finishes. "editscreen" records the id in
     * Constant.frameId and finishes. Constant.screenFlag records which path ran; any other flag
     * value does nothing.
     */
    private void onFrameSelected(int id) {
        if (flag.equals("mainscreen")) {
            Constant.screenFlag = "mainscreen";
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("selected_frame", id);
            startActivity(intent);
            finish();
        } else if (flag.equals("editscreen")) {
            Constant.screenFlag = "editscreen";
            Constant.frameId = id;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
