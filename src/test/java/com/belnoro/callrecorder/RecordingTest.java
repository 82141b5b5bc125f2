/*
 * Drives call recording through phone-state broadcasts sent by phone: ringing, off-hook and idle
 * in turn, with the incoming number on the first two. Each saved call is read back through a fresh
 * RoomRepository and checked for direction, number, contact, date, duration and file location. It
 * is then found by title in the home tabs through titles. A fake contacts provider covers the
 * contact lookup, a recorder shadow whose stop throws covers the failure path, and marker records
 * saved after a call cover the cases where nothing should be stored.
 */
package com.belnoro.callrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.belnoro.callrecorder.receiver.IncomingCallReceiver;
import com.belnoro.callrecorder.service.CallHandlerService;
import com.belnoro.callrecorder.testres.CallService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: phone-state broadcasts record a call and save it, which then shows in the lists. */
public class RecordingTest extends AppTestBase {

    /** The phone's contacts: one person, Alice, at 5550001. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns these two columns, but only a lookup whose last path segment is
            // 5550001 gets a row; any other number finds no contact.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID});
            if ("5550001".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Alice", 1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // Idle broadcasts are sent with no number.
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        idle(10);
    }

    private static List<String> titles(MainActivity activity, int tab) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(1000);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView().findViewById(R.id.rv_records);
        List<String> titles = new ArrayList<>();
        // Polls for at most 100 rounds until at least one title is found, and returns an empty
        // list if none shows in time.
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            idle(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.record_title);
                // Only shown titles count, so hidden rows are left out.
                if (title != null && title.isShown()) titles.add(title.getText().toString());
            }
            Thread.sleep(10);
        }
        return titles;
    }

    private static void assertPath(Record record, String direction) {
        Date date = record.getDate();
        File day = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "CallRecTest/" + (date.getYear() + 1900) + "_" + (date.getMonth() + 1) + "-" + date.getDate());
        assertTrue(day.isDirectory());
        File file = new File(record.getFilePath());
        assertEquals(day, file.getParentFile());
        // The name holds the time as one or two digits per part, then IN or OUT, with the .mpeg4
        // extension.
        assertTrue(file.getName(), file.getName().matches("call_\\d{1,2}-\\d{1,2}-\\d{1,2}_" + direction + "\\.mpeg4"));
    }

    /** A recorder whose stop fails, as it does when a call ends before any audio was written. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecorder extends ShadowMediaRecorder {
        static boolean released;
        /**
         * Throwing from stop lets the test check that release still runs when stop fails.
         */
        @Implementation protected void stop() { throw new RuntimeException("stop failed"); }
        @Implementation protected void release() { released = true; }
    }

    @Test
    @Config(shadows = EmptyRecorder.class)
    public void callEndingBeforeAnyAudioStillReleasesTheRecorder() {
        // Reset first, so that only a release during this test can make the check pass.
        EmptyRecorder.released = false;
        home();
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550007");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(EmptyRecorder.released);
        // numOfCalls must be stored as 0; a missing key would read as -1 and fail.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("numOfCalls", -1));
    }

    @Test
    public void callHandlerServiceStartedTwiceListensOnce() {
        // Start ids 1 and 2 are two start commands on one service instance, and only one
        // IncomingCallReceiver may be registered after both.
        Robolectric.buildService(CallHandlerService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof IncomingCallReceiver).count());
    }

    @Test
    public void incomingCallIsRecordedWithContactAndListed() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = home();
        // The service intent the app started during home() is used here to build and create
        // CallService.
        Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        long before = System.currentTimeMillis();

        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550001");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550001");
        // Real time passes between off-hook and idle, and the duration check below relies on it.
        Thread.sleep(300);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        Record record = await(new RoomRepository().getRecordsList(), list -> list.size() == 1).get(0);
        assertTrue(record.isIncome());
        assertEquals("5550001", record.getNumber());
        assertEquals("Alice", record.getContact());
        // The lower bound is floored to whole seconds, as when before 1234567 becomes 1234000, so
        // a date stored without milliseconds still passes.
        assertTrue(record.getDate().getTime() >= before / 1000 * 1000 && record.getDate().getTime() <= System.currentTimeMillis());
        // At least the 300 ms slept during the call, and under a minute.
        assertTrue("duration " + record.getDuration(), record.getDuration() >= 300 && record.getDuration() < 60000);
        assertPath(record, "IN");

        assertEquals(List.of("Alice"), titles(activity, 0));
        // Tab 0 lists all calls and tab 1 incoming ones, so the call shows in both.
        assertEquals(List.of("Alice"), titles(activity, 1));
    }

    @Test
    public void outgoingCallAfterAnIncomingOneIsSavedAsOutgoing() throws Exception {
        MainActivity activity = home();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550002");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550002");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Waiting for the first record makes sure the incoming call is stored before the next call
        // starts.
        await(new RoomRepository().getRecordsList(), list -> list.size() == 1);

        // A call that goes off-hook with no ringing before it is outgoing, even though the
        // previous call was incoming.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550003");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The list must put the newer, outgoing call first.
        Record record = await(new RoomRepository().getRecordsList(), list -> list.size() == 2).get(0);
        assertFalse(record.isIncome());
        assertEquals("5550003", record.getNumber());
        // No contacts provider is set up in this test, and the contact must be null.
        assertNull(record.getContact());
        assertPath(record, "OUT");
        // Tab 2 is the outgoing tab and must list exactly this one call.
        assertEquals(1, titles(activity, 2).size());
    }

    @Test
    public void nothingIsRecordedWhileSwitchedOff() throws Exception {
        MainActivity activity = home();
        // Turns the recorder switch off before any call.
        activity.findViewById(R.id.enable_recorder_switch).performClick();
        idle(100);

        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550004");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550004");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Saved through the same single write thread, so any record of the call would come first.
        saveRecord(new Date(), "Marker", "1", true);
        List<Record> records = await(new RoomRepository().getRecordsList(), list -> true);
        assertEquals(1, records.size());
        assertEquals("Marker", records.get(0).getContact());
    }

    @Test
    public void missedCallAfterARecordedCallSavesNothing() throws Exception {
        home();
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550005");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        await(new RoomRepository().getRecordsList(), list -> list.size() == 1);

        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550006");
        // Ringing followed by idle with no off-hook is a missed call.
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        saveRecord(new Date(), "Marker", "1", true);
        List<Record> records = await(new RoomRepository().getRecordsList(), list -> true);
        // Only the first call and the marker are stored; the missed call added nothing.
        assertEquals(2, records.size());
    }
}
