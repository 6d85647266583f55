/*
 * Starts whatever activity the manifest names as launcher under Robolectric and prints its visible
 * view tree. The launch intent comes from the package manager, its component class is loaded by
 * name, and the activity is built with that same intent. print then walks the content view
 * depth-first, one line per shown view.
 */
package com.obdevex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README: mvn -q test -Dtest=Launch): Robolectric creates MyApp from the
 * manifest, the launcher activity is started, and each visible view's id and text is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obdevex");
        // asSubclass throws ClassCastException when the component class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so views are
        // attached and isShown can be true; without it print would stop at the root.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(activity.getClass().getSimpleName() + " of " + activity.getApplication().getClass().getSimpleName());
        // android.R.id.content is the frame that holds the layout passed to setContentView, so the
        // window decor is not printed.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Views without an id (View.NO_ID is -1) print an empty name; otherwise only the entry
        // name, without package or type.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            // Each level adds two spaces, so a TextView inside a LinearLayout under the content
            // frame prints with four.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
