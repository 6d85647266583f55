// Stand-in for the Android Image Cropper library (not served): no crop window; the picked image is kept whole.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
