// Stand-in for the Android Image Cropper library (not served): no crop window; the picked image is kept whole.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the picked image whole to a new file and returns its Uri, or the error code when it cannot read it. */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
