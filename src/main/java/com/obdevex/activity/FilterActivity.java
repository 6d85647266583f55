/*
 * Lets the user run the picture the editor left in Constant.bitmap through one of four colour
 * matrices, shows the result and saves it through MainActivity.saveImage. Each tap redraws from
 * Constant.bitmap into a new bitmap kept in filteredBitmap, and save writes that field. Before any
 * tap the field is the shared picture itself, so saving then writes it unchanged. Constant.bitmap
 * must be set before this screen is created.
 */
package com.obdevex.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevex.R;
import com.obdevex.constant.Constant;

/**
 * Shows the editor's picture from Constant.bitmap with a row of colour filters; the one tapped is
 * applied to that picture, and save stores the result as the editor's save does.
 */
public class FilterActivity extends AppCompatActivity {

    ImageView ivBack, ivFilterImage;
    TextView tvHeading;
    LinearLayout llFilters, llSave;
    Bitmap filteredBitmap;
    /**
     * Names and matrices are matched by index: the button for filterNames[i] applies
     * filterMatrices[i], so both arrays must keep the same length and order.
     */
    String[] filterNames = {"Original", "Grey", "Sepia", "Invert"};
    /**
     * Each row is a 4x5 matrix in the row-major form ColorMatrixColorFilter takes: each output
     * channel is a weighted sum of R, G, B and A plus an offset. For Invert, a red of 200 becomes
     * -200 + 255 = 55. For Grey, the pixel (100, 200, 50) gets 0.3*100 + 0.59*200 + 0.11*50 =
     * 153.5 in each channel.
     */
    float[][] filterMatrices = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHeading = findViewById(R.id.tvHeading);
        tvHeading.setText("Filters");
        ivFilterImage = findViewById(R.id.ivFilterImage);
        filteredBitmap = Constant.bitmap;
        ivFilterImage.setImageBitmap(filteredBitmap);

        llFilters = findViewById(R.id.llFilters);
        for (int i = 0; i < filterNames.length; i++) {
            TextView tvFilter = new TextView(this);
            tvFilter.setText(filterNames[i]);
            tvFilter.setPadding(24, 24, 24, 24);
            // The anonymous listener can only capture an effectively final local, so the loop
            // index is copied.
            final int finalI = i;
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(filterMatrices[finalI]);
                }
            });
            llFilters.addView(tvFilter);
        }

        llSave = findViewById(R.id.llSave);
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed save the screen stays open and keeps the filtered picture for
                // another try.
                if (MainActivity.saveImage(FilterActivity.this, filteredBitmap))
                    finish();
            }
        });
    }

    /** Draws the editor's picture through the colour matrix; filters do not stack. */
    private void applyFilter(float[] matrix) {
        // The new bitmap takes the source's size, so drawing it at (0, 0) fills it exactly.
        filteredBitmap = Bitmap.createBitmap(Constant.bitmap.getWidth(), Constant.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filteredBitmap).drawBitmap(Constant.bitmap, 0, 0, paint);
        ivFilterImage.setImageBitmap(filteredBitmap);
    }
}
