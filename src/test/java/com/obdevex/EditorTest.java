/*
 * Drives the editor screen under Robolectric, one test per action: frame choice, photo pick and
 * crop, touch gestures, delete, save, share, wallpaper and back. Each test gets a fresh editor
 * from the field initialisers, and the frame and collage views are looked up once. tap,
 * pickAndCrop and runCrop chain the editor's outgoing intents to the results fed back in. The
 * expected ad turns show what advances Constant.myApp's counter: one on opening, one more for a
 * frame change or a finished crop, and none for a failed crop.
 */
package com.obdevex;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.activity.FrameSelectionActivity;
import com.obdevex.activity.MainActivity;
import com.obdevex.constant.Constant;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private final ActivityController<MainActivity> controller = Screens.editor();
    private final MainActivity editor = controller.get();
    private final ImageView frame = editor.findViewById(R.id.ivPhotoFrame);
    private final ImageView collage = editor.findViewById(R.id.ivCollageView);

    /**
     * Clicks the view and returns the next activity the editor started, or null if it started
     * none.
     */
    private Intent tap(int id) {
        editor.findViewById(id).performClick();
        Screens.idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    private int adTurns() {
        return Constant.myApp.adcounterGlobal;
    }

    /**
     * Builds an event with one pointer per (x, y) pair, with ids 0, 1 and so on. For example,
     * touch(ACTION_MOVE, 0, 0, 0, 200) gives pointers at (0, 0) and (0, 200). Halving the length
     * drops a trailing odd value. Nothing offsets the event, so its raw and local coordinates
     * agree.
     */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void chooserShowsAllFramesShuffledAndBackCloses() {
        FrameSelectionActivity chooser = Screens.chooser(new Intent(editor, FrameSelectionActivity.class).putExtra("flag", "mainscreen"));
        GridView grid = chooser.findViewById(R.id.framesGridView);
        List<Object> shown = new ArrayList<>();
        List<Object> named = new ArrayList<>();
        // getIdentifier returns 0 for a missing name, so a named list with no 0 means f1 to f42
        // all exist. containsAll with the count of 42 then means the grid holds exactly those
        // frames.
        for (int i = 0; i < 42; i++) {
            shown.add(grid.getAdapter().getItem(i));
            named.add(editor.getResources().getIdentifier("f" + (i + 1), "drawable", editor.getPackageName()));
        }
        assertEquals(42, grid.getAdapter().getCount());
        assertTrue(shown.containsAll(named) && !named.contains(0));
        // The order must differ from f1 to f42, which is how the shuffle is checked.
        assertNotEquals(named, shown);
        chooser.findViewById(R.id.ivBack).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void editorOpensWithChosenFrame() {
        assertEquals(1, adTurns());
        assertEquals(editor.getIntent().getIntExtra("selected_frame", 0), shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertNotEquals(0, editor.getIntent().getIntExtra("selected_frame", 0));
    }

    @Test
    public void frameChangeShowsNewFrame() {
        Intent intent = tap(R.id.llSelectFrame);
        assertEquals(2, adTurns());
        assertEquals("editscreen", intent.getStringExtra("flag"));
        FrameSelectionActivity chooser = Screens.chooser(intent);
        int id = Screens.pickFrame(chooser);
        assertTrue(chooser.isFinishing());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        // The chooser finishes without starting anything, so the new frame is expected only after
        // the editor goes through pause and resume.
        controller.pause().resume();
        assertEquals(id, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    /** Answers the picker with the image and runs the crop stand-in; returns the crop's request. */
    private IntentForResult pickAndCrop(Uri image) {
        tap(R.id.llChooseImage);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's answer carries the image as the result's data. The request the editor
        // starts next is returned so the caller can check it or run it.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(image));
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private void runCrop(IntentForResult crop) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's own result code and intent are handed back as if it had finished, so the
        // editor handles success and failure as it would in the app.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.idle();
    }

    /** Robolectric 4.18.1 decodes no image from a file descriptor on SDK 35: this reads it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void photoIsCroppedIntoCollage() throws Exception {
        File photo = new File(editor.getCacheDir(), "photo.png");
        // The path is relative, so the test must run from the module's directory. The copy puts a
        // real PNG behind a file Uri.
        Files.copy(Paths.get("src/main/res/drawable/s1.png"), photo.toPath());
        runCrop(pickAndCrop(Uri.fromFile(photo)));
        assertEquals(2, adTurns());
        assertNotNull(collage.getDrawable());
    }

    @Test
    public void unreadablePhotoAsksPermissionThenCropFails() {
        Uri missing = Uri.fromFile(new File(editor.getCacheDir(), "missing.png"));
        // For a file that cannot be read, the editor first asks for storage permission. The
        // request it returns carries code 0, the code the permission results below are sent with.
        assertEquals(0, pickAndCrop(missing).requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Denying only shows a toast. Granting with the same code then starts the crop, which
        // fails on the missing file, leaves the collage empty and adds no ad turn.
        editor.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());

        editor.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        runCrop(shadowOf(editor).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
        assertNull(collage.getDrawable());
        assertEquals(1, adTurns());
    }

    @Test
    public void photoMovesZoomsAndTurnsByTouch() {
        // One finger moving from (10, 10) to (40, 30) shifts the view by (30, 20). A second finger
        // then lands at (100, 0) beside (0, 0), giving span 100 and angle 0. Moving it to (0, 200)
        // gives span 200 and angle atan2(200, 0) = 90. So the scale becomes 1 * 200 / 100 = 2 and
        // the rotation 90, while the translation stays at (30, 20).
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, collage.getTranslationX(), 0.01);
        assertEquals(20, collage.getTranslationY(), 0.01);
        // OR-ing index 1 into the action marks the second pointer as the one going down;
        // getActionMasked strips the index again.
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 100, 0));
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        assertEquals(2, collage.getScaleX(), 0.01);
        assertEquals(2, collage.getScaleY(), 0.01);
        assertEquals(90, collage.getRotation(), 0.01);
        // After a finger lifts, the other one drags on from where it is, without a jump.
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 0, 200));
        // This move restarts the gesture at (50, 50) with the translation still at (30, 20), so
        // the next move to (60, 50) gives (40, 20).
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50));
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 50));
        assertEquals(40, collage.getTranslationX(), 0.01);
        assertEquals(20, collage.getTranslationY(), 0.01);
    }

    @Test
    public void deleteClearsOnlyThePhoto() {
        collage.setImageResource(R.drawable.s1);
        tap(R.id.llDeleteImg);
        assertNull(collage.getDrawable());
        assertNotNull(frame.getDrawable());
    }

    @Test
    public void saveWritesPictureAndCloses() {
        tap(R.id.llSaveImg);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Frame").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Photo Frame\\d+\\.jpg") && saved[0].length() > 0);
        assertEquals("Image saved succefully", ShadowToast.getTextOfLatestToast());
        // The media-scanner broadcast must name the same file that was written.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheEdit() throws IOException {
        // A file where the folder should be makes the write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo Frame").createNewFile());
        tap(R.id.llSaveImg);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // After a failed save the editor stays open, so the unsaved work is still there.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareSendsSnapshotFile() {
        Intent send = tap(R.id.llShareImg);
        // Share writes its snapshot to the cache under a fixed name and sends that file's Uri as
        // the stream.
        File file = new File(editor.getCacheDir(), "DP_Maker.png");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(file.length() > 0);
    }

    @Test
    public void wallpaperIsSetFromSnapshot() {
        tap(R.id.llSetBgImg);
        // The shadow keeps the bitmap set for the system wallpaper, so a non-null one shows the
        // snapshot reached WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Set background successfylly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to discard?", ((TextView) dialog.findViewById(R.id.tvLabel)).getText());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvDialogReview).getVisibility());
        dialog.findViewById(R.id.tvDialogNo).performClick();
        // No must close the dialog and leave the editor open. The second back press shows a dialog
        // that is fetched again before Yes is tapped.
        assertFalse(dialog.isShowing() || editor.isFinishing());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogYes).performClick();
        assertTrue(editor.isFinishing());
    }
}
