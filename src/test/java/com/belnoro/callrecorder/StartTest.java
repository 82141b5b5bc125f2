package com.belnoro.callrecorder;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts at the splash screen with its receivers, service and reminder alarms. */
public class StartTest extends AppTestBase {

    static final String HELPER = "com.callrecorder.callrecorderfree.helper";

    @Test
    public void startShowsSplashAndStartsCallService() {
        MainActivity activity = start(100);
        assertEquals(R.id.nav_splash, destination(activity));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.belnoro.callrecorder.testres.CallService", service.getComponent().getClassName());
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("Call Recorder"));
        for (String action : new String[]{"android.intent.action.PHONE_STATE",
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS, ConnectivityManager.CONNECTIVITY_ACTION}) {
            assertTrue(action, receiverFor(action));
        }
    }

    private boolean receiverFor(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction(action)) return true;
        }
        return false;
    }

    @Test
    public void weeklyRemindersAreScheduledThreeSecondsAfterStart() {
        start(100);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        idle(2800);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        idle(200);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        java.util.Set<Integer> days = new java.util.HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(7L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            days.add(at.get(Calendar.DAY_OF_WEEK));
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 24L * 60 * 60 * 1000);
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.belnoro.callrecorder.util.NotifReceiver", broadcast.getComponent().getClassName());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(Calendar.WEDNESDAY, Calendar.SATURDAY)), days);
    }

    @Test
    public void runCountGrowsOnlyWhenAllPermissionsAreGranted() {
        start(100);
        assertEquals(1, SharedPreferenceisUtil.getInstance(app).getRunCount());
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
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(HELPER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }
}
