/*
 * Wraps a plain ImageView as the sticker's content, so the picture set through setImageDrawable
 * sits inside the border and controls that MyStickerView supplies.
 */
package com.obdevex.stickerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** An image sticker. */
public class MyStickerImageView extends MyStickerView {

    private final ImageView imageView;

    public MyStickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        setContent(imageView);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
