/*
 * Drives the permission screen through its chain of four requests, codes 123 to 126, each answered
 * by the answer helper before the next one appears. A refused group leaves "next" disabled. A
 * later tap on give_permission then shows a dialog leading to the app's settings page instead of
 * asking again. Pausing and resuming re-checks the grants, and once media audio alone covers
 * storage, "next" enables without any further request.
 */
package com.belnoro.callrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the permission chain (request codes 123 to 126), the never-ask-again dialog and "next". */
public class PermissionTest extends AppTestBase {

    private MainActivity openPermissionScreen() {
        MainActivity activity = start(4100);
        activity.findViewById(R.id.continue_button).performClick();
        idle(100);
        assertEquals(R.id.nav_permission, destination(activity));
        return activity;
    }

    /**
     * Checks the pending request and answers it as the system does, through the activity result
     * the permission dialog returns, granting or refusing all.
     */
    private void answer(MainActivity activity, int code, boolean grant, String... expected) {
        // Robolectric keeps the last permission request the activity made; its code and permission
        // list must match exactly and in order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(expected, request.requestedPermissions);
        // Granting in the shadow application first makes later permission checks agree with the
        // answer.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[expected.length];
        // Every permission in the request gets the same result.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // These extras are the names under which the platform's permission dialog returns its
        // answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" caller tag routes this result to the activity's
        // permission-result callback, as a real request would.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
        idle(10);
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void givePermissionRunsTheChainAndNextLeadsToHelper() {
        MainActivity activity = openPermissionScreen();
        View next = activity.findViewById(R.id.next_button);
        tap(activity, R.id.give_permission);
        answer(activity, 123, true, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        answer(activity, 124, true, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        answer(activity, 125, true, Manifest.permission.READ_MEDIA_AUDIO);
        // With three of the four groups granted, "next" stays disabled.
        assertFalse(next.isEnabled());
        answer(activity, 126, true, Manifest.permission.RECORD_AUDIO);
        assertTrue(next.isEnabled());
        tap(activity, R.id.next_button);
        assertEquals(R.id.nav_helper, destination(activity));
    }

    @Test
    public void refusedPermissionLeadsToSettingsDialogAndBackFromSettingsEnablesNext() {
        MainActivity activity = openPermissionScreen();
        View next = activity.findViewById(R.id.next_button);
        tap(activity, R.id.give_permission);
        answer(activity, 123, false, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // a refusal does not stop the chain
        answer(activity, 124, true, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        answer(activity, 125, true, Manifest.permission.READ_MEDIA_AUDIO);
        answer(activity, 126, true, Manifest.permission.RECORD_AUDIO);
        assertFalse(next.isEnabled());
        // A refusal alone shows no dialog; the dialog only comes with the next tap.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        tap(activity, R.id.give_permission);
        // The same request object means this tap asked for nothing new.
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_settings_str), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // the user grants contacts in the settings page and comes back
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Pausing and resuming the activity, as leaving for settings and returning does, makes it
        // check the grants again.
        controller.pause().resume();
        idle(10);
        assertTrue(next.isEnabled());
    }

    @Test
    public void storageStepAsksForMediaAudioOnThisSdk() {
        // Everything except storage is granted up front, so the chain starts at code 125.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = openPermissionScreen();
        View next = activity.findViewById(R.id.next_button);
        tap(activity, R.id.give_permission);
        // On this SDK the storage step asks for READ_MEDIA_AUDIO only.
        answer(activity, 125, false, Manifest.permission.READ_MEDIA_AUDIO);
        assertFalse(next.isEnabled());
        tap(activity, R.id.give_permission);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // media audio alone stands for storage: no dialog, no request, and "next" is enabled
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        tap(activity, R.id.give_permission);
        // The latest dialog is still the one dismissed above, so no new dialog was shown.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
        assertTrue(next.isEnabled());
    }
}
