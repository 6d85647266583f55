/*
 * Covers the filter screen opened from the editor and the collection screen opened from home, both
 * under Robolectric. The filter test follows the editor's picture in Constant.bitmap through two
 * filters, then through a failed save and a successful one. The collection test checks the grid
 * before and after an editor save, and that back returns home.
 */
package com.obdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.activity.FilterActivity;
import com.obdevex.activity.ImageListActivity;
import com.obdevex.activity.MainActivity;
import com.obdevex.activity.MainScreen;
import com.obdevex.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FilterAndCollectionTest {

    private final MainActivity editor = Screens.editor().get();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frame");

    @Test
    public void filterAppliesToSnapshotAndSaves() throws IOException {
        editor.findViewById(R.id.llFilterImg).performClick();
        // Filtering goes through a confirming alert. Its positive button starts the filter screen
        // and, as the count of 2 shows, takes an ad turn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(2, Constant.myApp.adcounterGlobal);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ImageView picture = filter.findViewById(R.id.ivFilterImage);
        // The screen first shows the bitmap the editor left in Constant.bitmap.
        assertEquals(Constant.bitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        ViewGroup filters = filter.findViewById(R.id.llFilters);
        assertEquals("Invert", ((TextView) filters.getChildAt(3)).getText());
        filters.getChildAt(3).performClick();
        Bitmap inverted = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        filters.getChildAt(1).performClick();
        Bitmap grey = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Each filter tap draws into a new bitmap of the source's size, so the results are
        // separate objects.
        assertNotSame(Constant.bitmap, inverted);
        assertNotSame(inverted, grey);
        assertEquals(Constant.bitmap.getWidth(), grey.getWidth());

        // A plain file at the folder's path makes the save fail, so the screen stays open. Once
        // that file is deleted, the save writes one file and closes the screen.
        assertTrue(folder.createNewFile());
        filter.findViewById(R.id.llSave).performClick();
        assertFalse(filter.isFinishing());
        assertTrue(folder.delete());
        filter.findViewById(R.id.llSave).performClick();
        assertEquals(1, folder.listFiles().length);
        assertTrue(filter.isFinishing());
    }

    @Test
    public void collectionListsSavedPicturesAndBackGoesHome() {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Before any save the folder is absent, so the grid is empty.
        assertEquals(0, ((GridView) list.findViewById(R.id.framesGridView)).getAdapter().getCount());

        editor.findViewById(R.id.llSaveImg).performClick();
        home.findViewById(R.id.llCollection).performClick();
        // The list is built again from the intent the home screen started, so it reads the folder
        // after the save.
        list = Robolectric.buildActivity(ImageListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("My Collection", ((TextView) list.findViewById(R.id.tvHeading)).getText());
        GridView grid = list.findViewById(R.id.framesGridView);
        assertEquals(folder.listFiles()[0], grid.getAdapter().getItem(0));
        assertEquals(1, grid.getAdapter().getCount());

        list.findViewById(R.id.ivBack).performClick();
        // Back must start the home screen again and finish the list.
        assertEquals(MainScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
