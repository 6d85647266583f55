/*
 * Builds the editor the way the app reaches it. chooser sets up the frame chooser with a given
 * intent, pickFrame clicks its first grid cell, and editor builds MainActivity from the intent
 * that click started, so the editor gets the chooser's extras. idle runs pending main-looper work.
 */
package com.obdevex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.obdevex.activity.FrameSelectionActivity;
import com.obdevex.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the screens the way the app does: the editor through the frame chooser. */
final class Screens {

    static FrameSelectionActivity chooser(Intent intent) {
        return Robolectric.buildActivity(FrameSelectionActivity.class, intent).setup().get();
    }

    /** Taps the first frame of the chooser's grid and returns its drawable id. */
    static int pickFrame(FrameSelectionActivity chooser) {
        GridView grid = chooser.findViewById(R.id.framesGridView);
        // A null convertView makes the adapter build a fresh cell; clicking it runs its listener
        // even though it is not in the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The cast means the grid's items are boxed int drawable ids.
        return (int) grid.getAdapter().getItem(0);
    }

    static ActivityController<MainActivity> editor() {
        FrameSelectionActivity chooser = chooser(new Intent(RuntimeEnvironment.getApplication(), FrameSelectionActivity.class)
                .putExtra("flag", "mainscreen"));
        pickFrame(chooser);
        // getNextStartedActivity is null if the frame tap started nothing.
        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        // Runs work posted during setup before tests read the editor's views.
        idle();
        return editor;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
