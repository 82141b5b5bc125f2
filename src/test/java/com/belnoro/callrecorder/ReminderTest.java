/*
 * Checks the weekly reminder through the activity and the platform's alarm and notification
 * shadows. Starting the app schedules, after a delay, two repeating RTC_WAKEUP alarms at 19:00 on
 * Wednesday and Saturday that target NotifReceiver. Firing one posts a single notification whose
 * tap opens MainActivity, and its text comes from a different string set once recording is
 * disabled. ActionDate is then called directly across a sweep of shifted clocks and two week
 * layouts.
 */
package com.belnoro.callrecorder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnoro.callrecorder.util.NotifReceiver;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the weekly reminder alarms at 19:00 and the notification NotifReceiver posts. */
public class ReminderTest extends AppTestBase {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startSchedulesWeeklyAlarmsThatPostTheReminder() throws Exception {
        // No alarm exists right after start; the alarms appear only after about three seconds of
        // idling, so their scheduling is deferred.
        start(100);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        idle(3000);
        List<Integer> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Every scheduled alarm must repeat weekly at exactly 19:00 local time; the loop
            // collects the weekdays so the whole set can be checked afterwards.
            assertEquals(7 * DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            days.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(NotifReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        days.sort(null);
        // Sorting puts Calendar.WEDNESDAY (4) before SATURDAY (7), and the list comparison also
        // proves there are exactly two alarms.
        assertEquals(Arrays.asList(Calendar.WEDNESDAY, Calendar.SATURDAY), days);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notes = shadowOf(manager);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(100);
        // One fired alarm posts one notification, on a channel that already exists, with a text
        // taken from note1 to note3.
        assertEquals(1, notes.getAllNotifications().size());
        Notification note = notes.getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(note.getChannelId()));
        assertTrue(Arrays.asList(texts(R.string.note1, R.string.note2, R.string.note3)).contains(text(note)));

        note.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // With recording disabled, a direct receive still leaves one notification, now with a text
        // from not1 to not3, so the new post replaces the earlier one instead of adding a second.
        SharedPreferenceisUtil.getInstance(app).setEnableCallRecorder(false);
        new NotifReceiver().onReceive(app, new Intent(app, NotifReceiver.class));
        assertEquals(1, notes.getAllNotifications().size());
        assertTrue(Arrays.asList(texts(R.string.not1, R.string.not2, R.string.not3)).contains(text(notes.getAllNotifications().get(0))));
    }

    /** Shifts the local clock through a whole week (the time zone moves "now"), in two week layouts. */
    @Test
    public void actionDateIsNextWednesdayOrSaturdayAt19AtLeastADayAhead() {
        MainActivity activity = start(100);
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        long least = Long.MAX_VALUE, most = 0;
        try {
            // US weeks start on Sunday and French weeks on Monday, so both first-day settings of
            // Calendar are covered.
            for (Locale weekLayout : new Locale[]{Locale.US, Locale.FRANCE}) {
                Locale.setDefault(weekLayout);
                for (int hours = 0; hours < 7 * 24; hours += 5) {
                    // Raw offsets from 0 to 165 hours, in 5-hour steps, move the local wall clock
                    // across the whole week, giving 34 zones per layout without changing the real
                    // time.
                    TimeZone.setDefault(new SimpleTimeZone(hours * 3600 * 1000, "shift" + hours));
                    for (boolean one : new boolean[]{false, true}) {
                        long now = System.currentTimeMillis();
                        Calendar at = activity.ActionDate(one);
                        long ahead = at.getTimeInMillis() - now;
                        String what = weekLayout + " +" + hours + "h " + at.getTime() + " ahead " + ahead;
                        assertEquals(what, one ? Calendar.SATURDAY : Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
                        assertEquals(what, 19, at.get(Calendar.HOUR_OF_DAY));
                        assertEquals(what, 0, at.get(Calendar.MINUTE));
                        assertEquals(what, 0, at.get(Calendar.SECOND));
                        // The slot must lie between one and eight days ahead, so a slot less than
                        // a day away is pushed to the following week.
                        assertTrue(what, ahead >= DAY && ahead <= 8 * DAY);
                        least = Math.min(least, ahead);
                        most = Math.max(most, ahead);
                    }
                }
            }
        } finally {
            // Restores the default zone and locale even when an assertion fails, since both are
            // JVM-wide and would otherwise carry into later tests.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
        // the sweep met both a slot kept (near a day ahead) and one pushed a week (over a week ahead)
        assertTrue(least < 2 * DAY && most > 7 * DAY);
    }

    private String[] texts(int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) texts[i] = app.getString(ids[i]);
        return texts;
    }

    /**
     * String.valueOf turns a missing text into "null", which then fails the contains check.
     */
    private static String text(Notification note) {
        return String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
