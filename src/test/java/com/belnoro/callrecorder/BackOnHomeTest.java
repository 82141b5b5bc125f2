/*
 * Sends the back key to MainActivity on the home screen and checks which dialog follows. The
 * outcome depends on a session count and a rated flag, both seeded into the rate-manager
 * preferences before home() starts the activity. The helpers require that the key is consumed and
 * then take the latest Robolectric-tracked dialog. App.rateDialog is static, so it outlives the
 * activity and is reset by hand to act as a new process.
 */
package com.belnoro.callrecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: back on home shows the rate dialog when RateManager allows it, else the exit dialog. */
public class BackOnHomeTest extends AppTestBase {

    @Test
    public void backOnHomeShowsExitDialogWhoseYesFinishes() {
        // The count is seeded before home() so that startup reads it. A stored 1 leads straight to
        // the exit dialog, while the tests below store 2 and get the rate dialog.
        ratePrefs().edit().putInt("sessionCount", 1).commit();
        MainActivity activity = home();
        // second session: no rate dialog yet
        back(activity);
        AlertDialog exit = exitDialog();
        // Showing the dialog must not finish the activity; only the positive button does.
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogOnThirdSessionOncePerProcess() {
        ratePrefs().edit().putInt("sessionCount", 2).commit();
        MainActivity activity = home();
        back(activity);
        Dialog rate = rateDialog();
        rate.findViewById(R.id.close_dialog).performClick();
        idle(100);
        assertFalse(rate.isShowing());
        assertEquals(R.id.nav_home, destination(activity));

        // A second back in the same process must give the exit dialog, not the rate dialog again.
        back(activity);
        exitDialog();
    }

    @Test
    public void noRateDialogInLaterSessionsAfterFourStars() {
        ratePrefs().edit().putInt("sessionCount", 2).commit();
        MainActivity activity = home();
        back(activity);
        Dialog rate = rateDialog();
        rate.findViewById(R.id.star4).performClick();
        idle(100);
        assertFalse(rate.isShowing());
        // The default of true means this passes only if the flag was actually written as false.
        assertFalse(ratePrefs().getBoolean("isRated", true));

        // The old activity is torn down through its controller before home() builds a fresh one.
        controller.pause().stop().destroy();
        App.rateDialog = false; // a new process
        activity = home();
        back(activity);
        exitDialog();
    }

    private SharedPreferences ratePrefs() {
        return app.getSharedPreferences("RATE_MANAGER_DATA", 0);
    }

    private static void back(MainActivity activity) {
        // onKeyDown must return true, meaning the activity consumed back instead of leaving; the
        // idle gives the dialog time to show.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(500);
    }

    private static AlertDialog exitDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit the app?", shadowOf(dialog).getMessage().toString());
        // The alert dialog must also be the latest dialog of any kind, which proves nothing, such
        // as the rate dialog, was shown over it.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        return dialog;
    }

    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The star5 view is what marks the rate dialog, a plain Dialog with its own layout.
        assertNotNull(dialog.findViewById(R.id.star5));
        return dialog;
    }
}
