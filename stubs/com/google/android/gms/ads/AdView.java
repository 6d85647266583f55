// Stand-in for the Google Mobile Ads SDK (not served). No ad service is reached: nothing ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
