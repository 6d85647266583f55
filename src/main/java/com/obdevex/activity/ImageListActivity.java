/*
 * Shows every file in the external-storage folder named after the app, the folder the editor saves
 * into, as grid thumbnails. It reuses the frame chooser's layout and item view, and Glide loads
 * each file into its item. The back arrow and system back both go through onBackPressed, which
 * starts the home screen again.
 */
package com.obdevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevex.R;

import java.io.File;

/** My Collection: the pictures saved in the app's folder, in a grid. */
public class ImageListActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvHeading = findViewById(R.id.tvHeading);
        tvHeading.setText("My Collection");
        // listFiles gives null when the folder does not exist or is not a directory, as before the
        // first save. That case becomes an empty array, so the grid is simply empty.
        File[] images = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        GridView imagesGridView = findViewById(R.id.framesGridView);
        imagesGridView.setAdapter(new ArrayAdapter<File>(this, R.layout.frame_item, images == null ? new File[0] : images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled item view is reused as it is, and the cast below assumes that
                // frame_item's root is an ImageView.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.frame_item, parent, false);
                Glide.with(getApplicationContext())
                        .load(getItem(position))
                        .placeholder(R.drawable.ic_imageloading_dray)
                        .error(R.drawable.ic_imageloading_dray)
                        .into((ImageView) view);
                return view;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The home screen finished when it opened this one, so it is started again.
        startActivity(new Intent(getApplicationContext(), MainScreen.class));
        finish();
    }
}
