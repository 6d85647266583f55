package com.obdevex.constant;

import android.graphics.Bitmap;

import com.obdevex.MyApp;

/**
 * State shared between the screens: the application (ad turns), where the editor's frame comes
 * from, the frame chosen from the editor, and the picture handed to the filter screen.
 */
public class Constant {

    public static MyApp myApp;
    /** "mainscreen" or "editscreen", set by the frame chooser before the editor reads it. */
    public static String screenFlag = "";
    public static int frameId;
    public static Bitmap bitmap;
}
