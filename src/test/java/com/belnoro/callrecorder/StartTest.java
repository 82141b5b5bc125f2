/*
 * Checks what happens when MainActivity starts under the shared test base: the navigation
 * destination, the service and broadcast receivers, the run counter kept in preferences, the
 * app-lock route and the hand-off to a helper package. Each test drives the activity through
 * start, then reads Robolectric shadows of the application, activity and toast. installHelper is
 * static and package-visible, so other tests in the package can fake the helper the same way.
 */
package com.belnoro.callrecorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts at the splash screen with its receivers and service (its alarms: ReminderTest). */
public class StartTest extends AppTestBase {

    static final String HELPER = "com.callrecorder.callrecorderfree.helper";

    @Test
    public void startShowsSplashAndStartsCallService() {
        MainActivity activity = start(100);
        assertEquals(R.id.nav_splash, destination(activity));
        // Takes the earliest service start recorded on the application that has not yet been read,
        // so CallService must be the first service the startup launched.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.belnoro.callrecorder.testres.CallService", service.getComponent().getClassName());
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("Call Recorder"));
        // Each action is passed as the assertion message, so a failure names the receiver that is
        // missing.
        for (String action : new String[]{"android.intent.action.PHONE_STATE",
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS, ConnectivityManager.CONNECTIVITY_ACTION}) {
            assertTrue(action, receiverFor(action));
        }
    }

    /**
     * Returns true at the first registered filter that lists the action, and false once every
     * receiver has been checked with no match.
     */
    private boolean receiverFor(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction(action)) return true;
        }
        return false;
    }

    @Test
    public void runCountGrowsOnlyWhenAllPermissionsAreGranted() {
        start(100);
        assertEquals(1, SharedPreferenceisUtil.getInstance(app).getRunCount());
        // Tears the first activity down fully before the second start; grantAll runs in between,
        // and the second start raises the count from 1 to 2.
        controller.pause().stop().destroy();
        grantAll();
        start(100);
        assertEquals(2, SharedPreferenceisUtil.getInstance(app).getRunCount());
    }

    @Test
    public void appLockOpensPinCheckInsteadOfSplash() {
        SharedPreferenceisUtil.getInstance(app).setAppLock(true);
        MainActivity activity = start(100);
        assertEquals(R.id.nav_security, destination(activity));
        // A null previous entry means the security destination is the first entry on the back
        // stack.
        assertNull(nav(activity).getPreviousBackStackEntry());
    }

    @Test
    public void installedHelperAppIsOpenedAndAppFinishes() {
        installHelper(app);
        MainActivity activity = start(100);
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HELPER, started.getComponent().getPackageName());
        assertEquals("Opening helper app...", ShadowToast.getTextOfLatestToast());
    }

    static void installHelper(android.app.Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = HELPER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HELPER;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = HELPER;
        launcher.activityInfo.name = HELPER + ".MainActivity";
        // Registers a launcher-category MAIN activity for the package, so a lookup of its launcher
        // activity resolves to HELPER.MainActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(HELPER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }
}
