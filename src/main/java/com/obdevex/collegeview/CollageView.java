package com.obdevex.collegeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view under the frame that holds the collage photo; MultiTouchListener moves, scales
 * and turns it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
