/*
 * Runs a photo editing screen where one picked photo sits in a collage view under a frame image,
 * and image and text stickers are layered in the root layout. That whole layout is rendered into a
 * bitmap to save, share, set as wallpaper or hand to the filter screen. Picking a photo goes
 * through the image chooser, an optional read permission request, the crop screen and then showAd,
 * which, like the frame and filter buttons, ends in runChosenAction choosing what to do from the
 * flag field. The static font and color dialogs share static fields with the instance: context,
 * inflater, the editor views, the current text sticker, its list and fontColor. Most toolbar
 * actions first hide every sticker's controls so the handles do not appear in the rendered
 * picture.
 */
package com.obdevex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.obdevex.R;
import com.obdevex.collegeview.CollageView;
import com.obdevex.collegeview.MultiTouchListener;
import com.obdevex.constant.Constant;
import com.obdevex.stickerview.MyStickerImageView;
import com.obdevex.stickerview.MyStickerTextView;
import com.obdevex.stickerview.MyStickerView;
import com.obdevex.stickerview.MyTextStickerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the chosen photo; the delete button clears it and runChosenAction fills it with the
     * cropped image's URI.
     */
    CollageView ivCollageView;
    RelativeLayout mContentRootView;
    /**
     * Frame drawn over the photo; its touch listener also acts as the tap outside that hides
     * sticker controls and the sticker strip.
     */
    ImageView ivPhotoFrame;
    FrameLayout frClick;
    /**
     * Toolbar buttons wired in onCreate; llEditor is the row inside hrViewBottm that receives the
     * sticker thumbnails.
     */
    LinearLayout llSaveImg, llDeleteImg, llSelectFrame, llChooseImage, llScticker, llSetBgImg, llShareImg, llFilterImg, llEditor, llTextSticker;
    /**
     * Strip that shows the sticker picker; most other actions set it to GONE before they run.
     */
    HorizontalScrollView hrViewBottm;
    /**
     * Drawable ids for the stickers, filled once per onCreate and reshuffled each time the picker
     * is rebuilt.
     */
    ArrayList<Integer> stickerArrayList;
    /**
     * Static so the static fontPicker can reach them. Each call to fontPicker rebinds them to the
     * views of the newest dialog; onDestroy clears them.
     */
    static ImageView ivColor, ivFont, ivSave, ivKeyboard;
    static ScrollView srvFont;
    public static MyStickerTextView myStickerTextView;
    static EditText edText;
    static LayoutInflater inflater;
    /**
     * Starts black and keeps the last color picked, across dialogs and instances; the color picker
     * opens on it and Save applies it to non-empty text.
     */
    static int fontColor = Color.BLACK;
    /**
     * Image stickers of this instance, kept so their controls can be hidden before a capture; a
     * sticker's delete removes it from here and from the root layout.
     */
    private ArrayList<MyStickerImageView> mViews;
    /**
     * Static, but replaced in every onCreate. It holds the text stickers of the most recently
     * created instance until onDestroy clears it.
     */
    private static ArrayList<MyStickerTextView> mTextViews;

    /**
     * Holds the picked URI while a permission request is pending, and later the cropped image's
     * URI.
     */
    private Uri mCropImageUri;
    static Context context;
    static LinearLayout llContainer;
    /**
     * Asset file names of the fonts, refilled by each fontPicker call; the font loop reads
     * fontName at the same index, so entry i must be the file for fontName[i]. Both hold 26
     * entries.
     */
    static ArrayList<String> fontList = new ArrayList<>();
    /**
     * Labels shown in the font list; a font added here must go in the same position in fontList.
     */
    static String[] fontName = {
            "Aller_It", "Aller_Rg", "Allura-Regular", "BEBAS", "cac_champagne", "CaviarDreams_BoldItalic",
            "Lato-BoldItalic", "Lato-HairlineItalic", "OpenSans-ExtraBoldItalic", "OpenSans-Italic", "ostrich-regular",
            "OstrichSans-Bold", "OstrichSans-Heavy", "OstrichSansDashed-Medium", "Oswald-Demi-BoldItalic",
            "Oswald-Extra-LightItalic", "Oswald-LightItalic", "Oswald-RegularItalic", "Oswald-Stencil", "Pacifico",
            "Raleway-BoldItalic", "Raleway-ExtraBoldItalic", "Raleway-LightItalic", "Raleway-MediumItalic",
            "Raleway-SemiBoldItalic", "Raleway-ThinItalic"};

    /**
     * Set to "photo", "frame" or "filter" before showAd; runChosenAction reads it, so a button
     * must have set it before that runs.
     */
    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_landscape);
        // Stored statically for fontPicker and openColorPickerDialog, which are static. It must be
        // set before either runs, and it refers to the most recently created instance until that
        // one is destroyed.
        context = this;
        hrViewBottm = findViewById(R.id.hrViewBottm);
        mContentRootView = findViewById(R.id.mContentRootView);
        ivCollageView = findViewById(R.id.ivCollageView);
        ivCollageView.setOnTouchListener(new MultiTouchListener());
        ivPhotoFrame = findViewById(R.id.ivPhotoFrame);

        llSaveImg = findViewById(R.id.llSaveImg);
        llDeleteImg = findViewById(R.id.llDeleteImg);
        llSelectFrame = findViewById(R.id.llSelectFrame);
        llChooseImage = findViewById(R.id.llChooseImage);
        llScticker = findViewById(R.id.llScticker);
        llSetBgImg = findViewById(R.id.llSetBgImg);
        llShareImg = findViewById(R.id.llShareImg);
        llFilterImg = findViewById(R.id.llFilterImg);
        llTextSticker = findViewById(R.id.llTextSticker);

        frClick = findViewById(R.id.frClick);

        mViews = new ArrayList<>();

        stickerArrayList = new ArrayList<>();
        // Looks up drawables named "s1" to "s90" by name; getIdentifier returns 0 for a name with
        // no drawable, and that 0 is still added to the list.
        for (int i = 0; i < 90; i++) {
            stickerArrayList.add(getResources().getIdentifier("s" + (i + 1), "drawable", getPackageName()));
        }

        mTextViews = new ArrayList<>();

        llEditor = findViewById(R.id.llEditor);
        // fontPicker sets this static inflater again and uses it for its font rows.
        inflater = LayoutInflater.from(this);

        llDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the photo; the frame and all stickers stay in place.
                ivCollageView.setImageURI(null);
            }
        });

        llTextSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the strip, then adds a sticker with placeholder text and opens the editor
                // in "home" mode. Save in that editor writes to the new sticker, because addText
                // has just made it myStickerTextView.
                if (hrViewBottm.getVisibility() == View.VISIBLE) {
                    hrViewBottm.setVisibility(View.GONE);
                }
                addText();
                fontPicker("home");
            }
        });

        // Touching the frame deselects: the controls of every image and text sticker are hidden.
        // Returning false leaves the event unconsumed.
        ivPhotoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < mViews.size(); i++) {
                    MyStickerView iv_sticker = mViews.get(i);
                    iv_sticker.setControlItemsHidden(true);
                }
                for (int i = 0; i < mTextViews.size(); i++) {
                    MyTextStickerView myTextStickerView = mTextViews.get(i);
                    myTextStickerView.setControlItemsHidden(true);
                }
                hrViewBottm.setVisibility(View.GONE);
                return false;
            }
        });

        llFilterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strip and sticker handles are hidden first because generateFilterBitmap,
                // reached later through showAd, renders the root layout as it looks at that
                // moment.
                if (hrViewBottm.getVisibility() == View.VISIBLE) {
                    hrViewBottm.setVisibility(View.GONE);
                }

                for (int i = 0; i < mViews.size(); i++) {
                    MyStickerView iv_sticker = mViews.get(i);
                    iv_sticker.setControlItemsHidden(true);
                }
                for (int i = 0; i < mTextViews.size(); i++) {
                    MyTextStickerView myTextStickerView = mTextViews.get(i);
                    myTextStickerView.setControlItemsHidden(true);
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setMessage("Your photo editing is complete ?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // The flag must be set before showAd, because runChosenAction reads it
                        // to decide that the filter screen opens next.
                        flag = "filter";
                        showAd();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        llScticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the strip, but the thumbnails are rebuilt and reshuffled on every click,
                // even when the click hides the strip.
                if (hrViewBottm.getVisibility() == View.VISIBLE) {
                    hrViewBottm.setVisibility(View.GONE);
                } else {
                    hrViewBottm.setVisibility(View.VISIBLE);
                }
                llEditor.removeAllViews();
                // Each thumbnail's listener keeps its index and reads stickerArrayList when
                // clicked. The index still matches the shown image because the list is reshuffled
                // only here, right before all thumbnails are rebuilt.
                Collections.shuffle(stickerArrayList);
                Log.e("StickerSize : ", "" + stickerArrayList.size());
                for (int i = 0; i < stickerArrayList.size(); i++) {
                    final View view = inflater.inflate(R.layout.item_layout, llEditor, false);
                    ImageView imgItemIcon = view.findViewById(R.id.imgItemIcon);
                    // Glide loads each drawable id into its thumbnail and shows the loading
                    // drawable as both placeholder and error image.
                    Glide.with(getApplicationContext())
                            .load(stickerArrayList.get(i))
                            .placeholder(R.drawable.ic_imageloading_dray)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.ic_imageloading_dray)
                            .into(imgItemIcon);
                    final int finalI = i;
                    imgItemIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addStickerView(stickerArrayList.get(finalI));
                            hrViewBottm.setVisibility(View.GONE);
                        }
                    });
                    llEditor.addView(view);
                }
            }
        });

        llShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < mViews.size(); i++) {
                    MyStickerView iv_sticker = mViews.get(i);
                    iv_sticker.setControlItemsHidden(true);
                }
                for (int i = 0; i < mTextViews.size(); i++) {
                    MyTextStickerView myTextStickerView = mTextViews.get(i);
                    myTextStickerView.setControlItemsHidden(true);
                }
                hrViewBottm.setVisibility(View.GONE);
                // Controls are hidden and the strip is closed before shareImage renders the
                // layout, so the handles are not in the shared picture.
                shareImage();
            }
        });

        llSetBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < mViews.size(); i++) {
                    MyStickerView iv_sticker = mViews.get(i);
                    iv_sticker.setControlItemsHidden(true);
                }
                for (int i = 0; i < mTextViews.size(); i++) {
                    MyTextStickerView myTextStickerView = mTextViews.get(i);
                    myTextStickerView.setControlItemsHidden(true);
                }
                hrViewBottm.setVisibility(View.GONE);
                // Same preparation as share, so the wallpaper shows only the photo, the frame and
                // the sticker content.
                setBackground();
            }
        });

        llSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < mViews.size(); i++) {
                    MyStickerView iv_sticker = mViews.get(i);
                    iv_sticker.setControlItemsHidden(true);
                }
                for (int i = 0; i < mTextViews.size(); i++) {
                    MyTextStickerView myTextStickerView = mTextViews.get(i);
                    myTextStickerView.setControlItemsHidden(true);
                }
                hrViewBottm.setVisibility(View.GONE);
                // generateBitmap renders the layout and saves it; a successful save also finishes
                // the screen.
                generateBitmap();
            }
        });

        llSelectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation is asked here; runChosenAction opens frame selection once the ad
                // step ends.
                flag = "frame";
                showAd();
            }
        });

        llChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "photo";
                // The crop result later calls showAd. That path relies on flag still being
                // "photo" so the cropped image is placed in the collage view.
                CropImage.startPickImageActivity(MainActivity.this);
            }
        });
    }

    /**
     * Creates an image sticker from a drawable id and registers it in two places: mViews, which
     * the capture buttons walk to hide controls, and the root layout, which is what gets rendered.
     * The delete callback undoes both steps for this one sticker; the other callbacks only log or
     * do nothing.
     */
    private void addStickerView(int id) {
        final MyStickerImageView iv_sticker = new MyStickerImageView(this);
        iv_sticker.setImageDrawable(getResources().getDrawable(id));
        mViews.add(iv_sticker);
        mContentRootView.addView(iv_sticker);
        iv_sticker.setOperationListener(new MyStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(iv_sticker);
                mContentRootView.removeView(iv_sticker);
            }

            @Override
            public void onEdit(MyStickerView myStickerView) {
                Log.d("onEdit", "");
            }

            @Override
            public void onTop(MyStickerView myStickerView) {

            }

            @Override
            public void onAddText() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from frame selection shows the new frame.
        // "mainscreen" takes the frame resource from the starting intent's "selected_frame" extra,
        // with 0 as the default. "editscreen" takes Constant.frameId, and any other value leaves
        // the frame unchanged.
        if (Constant.screenFlag.equals("mainscreen")) {
            int frameId = getIntent().getIntExtra("selected_frame", 0);
            ivPhotoFrame.setImageResource(frameId);
        } else if (Constant.screenFlag.equals("editscreen")) {
            ivPhotoFrame.setImageResource(Constant.frameId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields below would otherwise keep this closed screen and its views reachable.
        if (context == this) {
            context = null;
            inflater = null;
            llContainer = null;
            srvFont = null;
            edText = null;
            ivColor = ivFont = ivSave = ivKeyboard = null;
            myStickerTextView = null;
            mTextViews = null;
        }
    }

    private void addText() {
        // Each new text sticker becomes myStickerTextView, the one fontPicker's Save writes to. It
        // also joins mTextViews so the capture buttons can hide its controls.
        myStickerTextView = new MyStickerTextView(getApplicationContext());
        myStickerTextView.setText("Type Text...");
        mTextViews.add(myStickerTextView);
        mContentRootView.addView(myStickerTextView);

        // The listener captures this sticker rather than the static field. Deleting an older
        // sticker therefore removes that one, even after myStickerTextView points to a newer one.
        final MyStickerTextView textSticker = myStickerTextView;
        myStickerTextView.setOperationListener(new MyTextStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mTextViews.remove(textSticker);
                mContentRootView.removeView(textSticker);
            }

            @Override
            public void onEdit(MyTextStickerView myStickerView) {

            }

            @Override
            public void onTop(MyTextStickerView myStickerView) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two stages share this callback: a successful pick leads to cropping, and a crop result
        // leads to showAd.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            Log.e("imageUri default ", "method : " + imageUri);

            // For API >= 23 reading the picked URI may need the external storage permission
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                Log.e("imageUri default ", "if : " + imageUri);

                // Kept so onRequestPermissionsResult can start the crop once reading is allowed;
                // that callback does not check the request code 0.
                mCropImageUri = imageUri;
                // requestPermissions exists only from API 23 on, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }

            } else {
                // no permissions required or already granted, can start crop image activity
                Log.e("imageUri default ", "else : " + imageUri);
                startCropImageActivity(imageUri);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A crop result that is neither OK nor the error code, such as a cancel, is ignored
            // and leaves the current photo.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // Replaces the picked URI with the cropped file's URI. This is what
                // runChosenAction later places in the collage view.
                mCropImageUri = result.getUri();
                showAd();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. The crop starts when that permission is granted
        // and a picked URI is waiting; otherwise a toast reports the refusal.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Shows guidelines and allows multi-touch; the crop result returns to onActivityResult
        // with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Renders the root layout, with photo, frame and stickers, at its current size, so the view
     * must already be laid out because createBitmap rejects a zero width or height. ARGB_8888 uses
     * four bytes per pixel: a 1080 by 1080 layout takes 1080 × 1080 × 4 = 4,665,600 bytes.
     */
    private void generateBitmap() {
        // create bitmap screen capture
        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        saveImage(bitmap);
    }

    /**
     * Passes the rendered picture to FilterActivity through the static Constant.bitmap rather than
     * the intent, so it is set before startActivity.
     */
    private void generateFilterBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        Constant.bitmap = bitmap;
        startActivity(new Intent(getApplicationContext(), FilterActivity.class));
    }


    /**
     * Writes the render as a PNG under a fixed name in the cache directory, so each share
     * overwrites the last one. The file is made readable by all so the receiving app can open the
     * file URI. Any failure is only printed, and then no share screen appears.
     */
    private void shareImage() {
        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        try {
            File file = new File(getApplicationContext().getCacheDir(), "DP_Maker.png");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the layout and hands the picture to WallpaperManager; on an IOException the trace is
     * printed and no toast appears.
     */
    private void setBackground() {
        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(getApplicationContext());
        try {
            myWallpaperManager.setBitmap(bitmap);
            Toast.makeText(getApplicationContext(), "Set background successfylly", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveImage(Bitmap showedImage) {
        // Saving ends the editing screen once the write succeeded; a failed save keeps the edit.
        if (saveImage(this, showedImage))
            finish();
    }

    /**
     * Also saves the filter screen's result, so that My Collection lists both. Returns whether the
     * picture was written.
     */
    public static boolean saveImage(Context context, Bitmap showedImage) {
        // Folder named after the app under the external storage root. mkdirs also returns false
        // when the folder already exists and its result is not checked, so a folder that cannot be
        // made shows up as a failed write in the catch.
        File myDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        myDir.mkdirs();
        Random generator = new Random();
        // n is drawn from 0 to 9999, giving names like app_name followed by 42 and ".jpg". A name
        // that an earlier save holds moves on to the next number, so no earlier save is replaced.
        int n = generator.nextInt(10000);
        String fname = context.getString(R.string.app_name) + n + ".jpg";
        File file = new File(myDir, fname);
        // The loop counts upward without a limit, so a name can pass 9999; if 9999 is taken, the
        // next try is 10000.
        while (file.exists())
            file = new File(myDir, context.getString(R.string.app_name) + ++n + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100. The success toast is shown before flush and close; an
                // exception from either still reaches the catch, which shows the failure toast and
                // returns false.
                showedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(context.getApplicationContext(), "Image saved succefully", Toast.LENGTH_SHORT).show();
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Broadcast the Media Scanner Intent to trigger it
        Uri contentUri = Uri.fromFile(file); //Get the URI from the File Object
        mediaScanIntent.setData(contentUri);
        context.getApplicationContext().sendBroadcast(mediaScanIntent);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the discard dialog decides.
        dialogExit();
    }

    // Alternates between AdMob and Facebook interstitials before continuing
    private void showAd() {
        // The counter is incremented before the test, so the first call (count 1) takes the
        // Facebook branch, the second the AdMob branch, and so on. In every branch
        // runChosenAction runs once: either when the interstitial closes or right away if none
        // is loaded.
        Constant.myApp.adcounterGlobal++;
        if (Constant.myApp.adcounterGlobal % 2 == 0) {
            if (Constant.myApp.mInterstitialAd.isLoaded()) {
                Constant.myApp.showInterstitial();
                // The listener is attached after showInterstitial and replaces any earlier one, so
                // only this pending action runs when the ad closes.
                Constant.myApp.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The next interstitial is requested before continuing, so one may be
                        // loaded by the next even count.
                        Constant.myApp.loadInterAd();
                        runChosenAction();
                    }
                });
            } else {
                // With no ad loaded, a load is requested and the action runs at once, so the user
                // is not held up.
                Constant.myApp.loadInterAd();
                runChosenAction();
            }
        } else {
            if (Constant.myApp.fInterstitialAd.isAdLoaded()) {
                Constant.myApp.fshowInterstitial();
                Constant.myApp.fInterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        Constant.myApp.floadInterAd();
                        runChosenAction();
                    }
                });
            } else {
                // Same as the AdMob branch: request the next Facebook ad and continue without
                // waiting.
                Constant.myApp.floadInterAd();
                runChosenAction();
            }
        }
    }

    /**
     * Dispatches on flag; any value other than the three does nothing.
     */
    private void runChosenAction() {
        if (flag.equals("photo")) {
            // Uses the cropped image's URI stored by onActivityResult.
            ivCollageView.setImageURI(mCropImageUri);
        } else if (flag.equals("frame")) {
            Intent intent = new Intent(getApplicationContext(), FrameSelectionActivity.class);
            // The "editscreen" extra tells frame selection that it was opened from this screen.
            intent.putExtra("flag", "editscreen");
            startActivity(intent);
        } else if (flag.equals("filter")) {
            generateFilterBitmap();
        }
    }

    /**
     * Builds a full-screen dialog for editing myStickerTextView, with a scrollable font list, a
     * text field and buttons for fonts, keyboard, color and save. It needs context, set by
     * onCreate, and rebinds the static view fields to this dialog's views. Font and color choices
     * are previewed on edText and copied to the sticker only by Save.
     */
    public static void fontPicker(final String flag) {
        // A one-element array lets the click listeners store the chosen typeface. It stays null
        // until a font row is tapped, so Save then applies a null typeface.
        final Typeface[] fontStyle = {null};

        // Cleared first so repeated calls do not append the names twice.
        fontList.clear();
        fontList.add("Aller_It.ttf");
        fontList.add("Aller_Rg.ttf");
        fontList.add("Allura-Regular.otf");
        fontList.add("BEBAS.ttf");
        fontList.add("cac_champagne.ttf");
        fontList.add("CaviarDreams_BoldItalic.ttf");
        fontList.add("Lato-BoldItalic.ttf");
        fontList.add("Lato-HairlineItalic.ttf");
        fontList.add("OpenSans-ExtraBoldItalic.ttf");
        fontList.add("OpenSans-Italic.ttf");
        fontList.add("ostrich-regular.ttf");
        fontList.add("OstrichSans-Bold.otf");
        fontList.add("OstrichSans-Heavy.otf");
        fontList.add("OstrichSansDashed-Medium.otf");
        fontList.add("Oswald-Demi-BoldItalic.ttf");
        fontList.add("Oswald-Extra-LightItalic.ttf");
        fontList.add("Oswald-LightItalic.ttf");
        fontList.add("Oswald-RegularItalic.ttf");
        fontList.add("Oswald-Stencil.ttf");
        fontList.add("Pacifico.ttf");
        fontList.add("Raleway-BoldItalic.ttf");
        fontList.add("Raleway-ExtraBoldItalic.ttf");
        fontList.add("Raleway-LightItalic.ttf");
        fontList.add("Raleway-MediumItalic.ttf");
        fontList.add("Raleway-SemiBoldItalic.ttf");
        fontList.add("Raleway-ThinItalic.ttf");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.font_color_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        srvFont = dialog.findViewById(R.id.srvFont);
        llContainer = dialog.findViewById(R.id.llContainer);
        inflater = LayoutInflater.from(context);

        // Each row shows fontName[i] in its own font, loaded from the asset named by
        // fontList.get(i).
        for (int i = 0; i < fontList.size(); i++) {
            final View view = inflater.inflate(R.layout.font_item, llContainer, false);

            TextView tvFontName = view.findViewById(R.id.tvFontName);
            tvFontName.setText(fontName[i]);
            tvFontName.setTypeface(Typeface.createFromAsset(context.getAssets(), fontList.get(i)));

            final int finalI = i;
            tvFontName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typeface is loaded from assets again on tap rather than reused from the
                    // row.
                    fontStyle[0] = Typeface.createFromAsset(context.getAssets(), fontList.get(finalI));
                    edText.setTypeface(fontStyle[0]);
                }
            });
            llContainer.addView(view);
        }

        edText = dialog.findViewById(R.id.edText);
        // Only for "edit" is the editor prefilled with the current sticker text and the cursor
        // placed at the end. For "home" it starts empty.
        if (flag.equals("edit")) {
            edText.setText(myStickerTextView.getText());
            edText.setSelection(edText.getText().length());
        }

        ivFont = dialog.findViewById(R.id.ivFont);
        ivFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the font list and hides the keyboard so the list is not covered.
                if (srvFont.getVisibility() == View.VISIBLE) {
                    srvFont.setVisibility(View.GONE);
                } else {
                    srvFont.setVisibility(View.VISIBLE);
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        ivKeyboard = dialog.findViewById(R.id.ivKeyboard);
        ivKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the keyboard up for edText and closes the font list, which it would
                // otherwise cover.
                inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                srvFont.setVisibility(View.GONE);
            }
        });

        ivSave = dialog.findViewById(R.id.ivSave);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text resets the sticker to a "Type text" label with the default typeface
                // and black, ignoring any font or color choice. Otherwise it applies the text, the
                // chosen typeface and the static fontColor, which may come from an earlier dialog.
                String str = edText.getText().toString();
                if (str.isEmpty()) {
                    myStickerTextView.setText("Type text");
                    myStickerTextView.setTypeFace(null);
                    myStickerTextView.setColor(Color.BLACK);
                } else {
                    myStickerTextView.setText(str);
                    myStickerTextView.setTypeFace(fontStyle[0]);
                    myStickerTextView.setColor(fontColor);
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        ivColor = dialog.findViewById(R.id.ivColor);
        ivColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alpha is off; the picker writes fontColor and recolors only edText.
                openColorPickerDialog(false);
                srvFont.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        dialog.show();
    }

    /**
     * Confirms discarding: Yes dismisses the dialog and finishes the screen without saving, and No
     * only dismisses. The review option is hidden here; its listener opens the store page through
     * the market scheme and falls back to the web page when no app handles that scheme.
     */
    public void dialogExit() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog_layout);
        TextView tvLabel = dialog.findViewById(R.id.tvLabel);
        TextView tvDialogNo = dialog.findViewById(R.id.tvDialogNo);
        TextView tvDialogYes = dialog.findViewById(R.id.tvDialogYes);
        TextView tvDialogReview = dialog.findViewById(R.id.tvDialogReview);
        tvLabel.setText("Do you want to discard?");
        tvDialogReview.setVisibility(View.GONE);
        tvDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        tvDialogReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens on the current fontColor. OK stores the color in the static fontColor and recolors the
     * editor text, and Cancel keeps the previous color. The sticker changes only when Save in
     * fontPicker runs.
     */
    private static void openColorPickerDialog(boolean AlphaSupport) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(context, fontColor, AlphaSupport, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                fontColor = color;
                edText.setTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        ambilWarnaDialog.show();
    }
}
