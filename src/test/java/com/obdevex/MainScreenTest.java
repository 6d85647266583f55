/*
 * Checks what each main-screen button starts. Every test gets its own set-up MainScreen, taps a
 * view through tap, and inspects the intent it started: target class, extras, data or action, and
 * whether the screen finishes. The back-button test also drives the exit dialog's three buttons,
 * catching System.exit so it can assert on it.
 */
package com.obdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.obdevex.activity.FrameSelectionActivity;
import com.obdevex.activity.ImageListActivity;
import com.obdevex.activity.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit creates a new instance for each test method, so this activity is never shared between
     * tests.
     */
    private final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();

    /**
     * Clicks, then idles the main looper so any work the click posted has run, and pops the next
     * recorded started intent; that is null when nothing was started.
     */
    private Intent tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensWithoutNativeAd() {
        // After setup the native ad container is expected to hold no views.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void startCountsAdTurnAndOpensFrameChooser() {
        Intent intent = tap(R.id.llStart);
        // One tap on start raises the global counter from 0 to 1.
        assertEquals(1, ((MyApp) screen.getApplication()).adcounterGlobal);
        assertEquals(FrameSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mainscreen", intent.getStringExtra("flag"));
        // Start keeps the main screen open, while collection (below) finishes it.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void collectionOpensImageListAndFinishes() {
        assertEquals(ImageListActivity.class.getName(), tap(R.id.llCollection).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void policyAndMoreAppsOpenTheirPages() {
        assertEquals("http://policy-site.example/PrivacyPolicy/", tap(R.id.llPolicy).getDataString());
        Intent moreApps = tap(R.id.llMoreApp);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void shareAppSendsNameAndStoreLink() {
        // The share tap starts a chooser; the real send intent is carried in its EXTRA_INTENT
        // extra.
        Intent share = tap(R.id.llShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Photo Frame", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obdevex"));
    }

    @Test
    public void rateUsOpensStoreAppElseWebPage() {
        // Robolectric does not check handlers by default, so the market link is recorded as
        // started.
        assertEquals("market://details?id=com.obdevex", tap(R.id.llRateUs).getDataString());
        // Without a store app the market link fails and the web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.obdevex"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page gets a resolvable handler; the market link still has none.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an intent nobody handles throws ActivityNotFoundException,
        // which makes the app fall back to the web page.
        shadowOf(screen.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), tap(R.id.llRateUs).getDataString());
    }

    @Test
    public void backAsksBeforeExit() {
        // Back shows a dialog instead of leaving; getLatestDialog returns the one just shown.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvDialogNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        // A second back press shows the dialog again, and its review button opens the market link.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogReview).performClick();
        assertEquals("market://details?id=com.obdevex", shadowOf(screen).getNextStartedActivity().getDataString());

        // Yes ends the process; the exit is caught here so the test goes on.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the test swap the manager back to null later.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message, so System.exit(0) arrives as "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogYes).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        // Still true after the exit threw, so finish must be called before System.exit.
        assertTrue(screen.isFinishing());
    }
}
