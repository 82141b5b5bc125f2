/*
 * Checks what each navigation-drawer item launches and how the rate dialog reacts to star taps.
 * Every item is chosen through select, which opens the drawer and fires the menu item's action.
 * tap then takes the activity intent that choice started, and openRate takes the dialog it showed.
 * Intents are compared by action, data and extras, and the rate outcome is read from the
 * RATE_MANAGER_DATA preferences.
 */
package com.belnoro.callrecorder;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;


import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the drawer's about, more apps, rate, feedback and share items. */
public class DrawerTest extends AppTestBase {

    @Test
    public void drawerItemsOpenWhatTheyName() {
        MainActivity activity = home();

        Intent about = tap(activity, R.id.nav_about);
        // About opens the system app-details page for the app's own package, given as a "package:"
        // URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, about.getAction());
        assertEquals("package:com.belnoro.callrecorder", about.getDataString());

        Intent more = tap(activity, R.id.nav_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());

        Intent feedback = tap(activity, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertEquals(1, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        // Feedback must carry exactly one recipient address, and its body must name the app's
        // package.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("com.belnoro.callrecorder"));

        Intent share = tap(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share item wraps a plain send intent in a chooser, so the text is checked on the
        // inner intent.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.belnoro.callrecorder"));
    }

    @Test
    public void rateItemOnlyFourOrFiveStarsMarkRated() {
        MainActivity activity = home();
        SharedPreferences rate = app.getSharedPreferences("RATE_MANAGER_DATA", 0);

        Dialog first = openRate(activity);
        first.findViewById(R.id.star3).performClick();
        idle(100);
        assertFalse(first.isShowing());
        // With true as the default, this read passes whether the flag is stored as true or not
        // stored at all; the five-star read below can only pass on a stored false.
        assertTrue(rate.getBoolean("isRated", true));

        Dialog second = openRate(activity);
        // Each rate selection must build a new dialog rather than show the dismissed one again.
        assertNotSame(first, second);
        second.findViewById(R.id.star5).performClick();
        idle(100);
        assertFalse(second.isShowing());
        assertFalse(rate.getBoolean("isRated", true));
    }

    private static void select(MainActivity activity, int item) {
        activity.findViewById(R.id.nav_drawer_menu).performClick();
        idle(500);
        NavigationView drawerMenu = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handling directly, without touching
        // the item's view in the drawer.
        drawerMenu.getMenu().performIdentifierAction(item, 0);
        idle(500);
    }

    private Intent tap(MainActivity activity, int item) {
        select(activity, item);
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // selection started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", started != null);
        return started;
    }

    private static Dialog openRate(MainActivity activity) {
        select(activity, R.id.nav_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
