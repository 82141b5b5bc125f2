/*
 * Exercises the call-detail screen under Robolectric. Records are saved through the repository,
 * the activity is walked to home, and the screen is opened by tapping a list row or by navigating
 * with a recordId argument. Playback is faked by registering a duration for a file path with
 * ShadowMediaPlayer before play is pressed, and contact picking is answered by a registered fake
 * contacts provider. Small helpers read visible state (toolbar title, text, visibility, drawable
 * resource id) or block on the database, so each assert runs only after asynchronous loads and
 * writes have landed.
 */
package com.belnoro.callrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.belnoro.callrecorder.util.MediaPlayerSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

import landarix.ads.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the call detail screen, opened from a list, and every action on it. */
public class CallDetailTest extends AppTestBase {

    /** Goes the user's way to home: splash, Continue, helper screen, next. */
    @Override
    protected MainActivity home() {
        // Permissions are granted before start so no permission prompt stands in the way.
        // start(4500) idles long enough for the Continue button to exist, and each click is
        // followed by an idle so the next screen's view can be found.
        grantAll();
        MainActivity activity = start(4500);
        activity.findViewById(R.id.continue_button).performClick();
        idle(500);
        activity.findViewById(R.id.next_button).performClick();
        idle(500);
        assertEquals(R.id.nav_home, destination(activity));
        return activity;
    }

    /**
     * Navigates straight to the detail with the record id, skipping the list. It then waits for
     * the date text, because the record loads asynchronously and the asserts that follow need a
     * filled screen.
     */
    private static void openDetail(MainActivity activity, long recordId) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putLong("recordId", recordId);
        nav(activity).navigate(R.id.action_nav_to_call_detail, bundle);
        waitUntil(() -> text(activity, R.id.call_date).length() > 0);
    }

    private static String title(MainActivity activity) {
        CharSequence title = activity.getSupportActionBar().getTitle();
        // The title can be null before the record loads; mapping it to an empty string lets
        // waitUntil compare it without throwing.
        return title == null ? "" : title.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int imageRes(Activity activity, int id) {
        // This is the resource id the drawable was inflated from, so icons are compared by id. A
        // photo loaded from a stream is only asserted to differ from the avatar id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Record stored(long id, Predicate<Record> test) throws InterruptedException {
        // await blocks until the loaded record passes the predicate, so this acts both as a wait
        // and as an assertion; callers ignore the returned record.
        return await(new RoomRepository().loadRecordById(id), test);
    }

    private static boolean key(MainActivity activity, int code) {
        // Only ACTION_DOWN is sent, and it goes straight to onKeyDown rather than through
        // dispatch. The result tells whether the activity handled the key, and the idle lets any
        // navigation settle.
        boolean handled = activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(100);
        return handled;
    }

    @Test
    public void tapOnAllTabRowOpensThatRecord() throws Exception {
        saveRecord(new Date(124, 2, 5, 11, 0), "Alice", "5550001", true);
        saveRecord(new Date(124, 2, 5, 9, 7), "Bob", "5550002", false);
        saveRecord(new Date(124, 2, 5, 8, 0), "Carol", "5550003", true);
        MainActivity activity = home();
        RecyclerView rows = activity.findViewById(R.id.view_pager_home).findViewById(R.id.rv_records);
        // Row 0 is Alice, row 1 the (empty) ad slot, row 2 Bob.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(3) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        assertEquals(R.id.nav_call_detail, destination(activity));
        waitUntil(() -> title(activity).equals("Bob"));
        // Date's deprecated constructor counts the year from 1900 and the month from zero, so
        // month 2 shows as 3 and year 124 as 24 in this M/d/yy form. The hour has no leading zero.
        assertEquals("3/5/24", text(activity, R.id.call_date));
        assertEquals("9:07", text(activity, R.id.call_time));
        assertEquals("01:05", text(activity, R.id.call_duration));
        assertEquals("Call - 5550002", text(activity, R.id.call_text));
        // No photo is stored for this record, so the default avatar resource is shown.
        assertEquals(R.drawable.avatar, imageRes(activity, R.id.imageView5));
    }

    @Test
    public void playPauseSeekAndStopAtEnd() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Dan", "5550004", true);
        // MediaInfo takes a duration of 10000 ms and no preparation delay. The shadow player can
        // only prepare a data source registered this way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getFilePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MainActivity activity = home();
        openDetail(activity, record.getId());
        View play = activity.findViewById(R.id.play_call);
        SeekBar bar = activity.findViewById(R.id.call_seek_bar);

        play.performClick();
        // The bar runs 0 to 100 over the 10 s clip, so 2.5 s would be 25. The assert accepts 20 to
        // 24, which is a reading taken between 2.0 and 2.4 s and matches the 00:02 timer.
        idle(2500);
        assertEquals(R.drawable.ic_pause, imageRes(activity, R.id.play_call));
        assertTrue(shown(activity, R.id.call_seek_bar) && shown(activity, R.id.call_timer));
        // While playing, the seek bar and timer take the place of the date.
        assertFalse(shown(activity, R.id.call_date));
        assertEquals("00:02", text(activity, R.id.call_timer));
        assertTrue(bar.getProgress() >= 20 && bar.getProgress() < 25);

        play.performClick();
        // Three seconds of idle after pausing must leave the timer at 00:02, which shows the
        // updates stopped with playback.
        idle(3000);
        assertEquals(R.drawable.ic_play, imageRes(activity, R.id.play_call));
        assertEquals("00:02", text(activity, R.id.call_timer));
        assertFalse(MediaPlayerSingleton.getInstance().isPlaying());

        // The user drags the thumb to the middle of the bar: playback moves to 5 s.
        float y = bar.getHeight() / 2f;
        // The drag starts where the thumb sits at about 20%, moves to the middle, and lifts. Half
        // of the 0 to 100 scale is 50, which maps to 5 s of the 10 s clip.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle(100);
        assertEquals(50, bar.getProgress());
        assertEquals("00:05", text(activity, R.id.call_timer));

        play.performClick();
        // Resuming from 5 s, just over one second of play gives 00:06.
        idle(1050);
        assertEquals("00:06", text(activity, R.id.call_timer));
        // Six more seconds runs past the 10 s end. The screen returns to the date view and the
        // player is released.
        idle(6000);
        assertFalse(shown(activity, R.id.call_seek_bar));
        assertTrue(shown(activity, R.id.call_date));
        assertEquals(R.drawable.ic_play, imageRes(activity, R.id.play_call));
        assertTrue(MediaPlayerSingleton.getInstance().isExoPlayerNull());
    }

    @Test
    public void deleteAsksThenRemovesRecordAndGoesBack() throws Exception {
        Record kept = saveRecord(new Date(124, 2, 5, 11, 0), "Gina", "5550007", true);
        Record deleted = saveRecord(new Date(124, 2, 5, 10, 0), "Hank", "5550008", true);
        MainActivity activity = home();
        openDetail(activity, deleted.getId());

        activity.findViewById(R.id.delete_record).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this recording?", shadowOf(dialog).getTitle().toString());
        // The negative button must only dismiss the dialog and leave the record and the screen
        // alone.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(R.id.nav_call_detail, destination(activity));

        activity.findViewById(R.id.delete_record).performClick();
        // Confirming deletes the record and navigates home. The list is then awaited until it
        // holds one record, which must be the one that was kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
        Record left = await(new RoomRepository().getRecordsList(), l -> l.size() == 1).get(0);
        assertEquals(kept.getId(), left.getId());
    }

    /** The contacts provider as the picker's result is read: contact 7 (no photo), 8 (photo). */
    public static class Contacts extends ContentProvider {
        /**
         * This must be the same URI that the photo test registers an input stream for, so opening
         * contact 8's photo yields bytes.
         */
        static final Uri PHOTO = Uri.parse("content://com.android.contacts/contacts/8/photo");

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so the six values line up only with the
            // six columns the app asks for, in that order. The contact id is read from args[0], so
            // the query must pass selection arguments.
            if (uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
                MatrixCursor cursor = new MatrixCursor(projection);
                if ("7".equals(args[0])) cursor.addRow(new Object[]{1, "Eve Adams", "555 0107", 2, null, null});
                if ("8".equals(args[0])) cursor.addRow(new Object[]{2, "Finn Berg", "555 0108", 2, null, PHOTO.toString()});
                return cursor;
            }
            // Every other query, including the phone lookup, answers with a single _id of 42. The
            // view-contact intent is later built from this id.
            MatrixCursor lookup = new MatrixCursor(new String[]{"_id"});
            lookup.addRow(new Object[]{42L}); // the phone lookup of the record's number
            return lookup;
        }

        /**
         * The write methods and getType do nothing, because the tests only read from this
         * provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Clicks the button, then takes the pending startActivityForResult request and checks it is a
     * pick on the contacts URI. It then feeds back RESULT_OK with a contact URI ending in the
     * given id, which the app looks up as args[0].
     */
    private static void pick(MainActivity activity, int button, String contactId) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, request.intent.getData());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        idle(100);
    }

    @Test
    public void contactPickerSetsAndChangesAndRemoveClearsContact() throws Exception {
        // Registering the provider under the contacts authority routes the app's resolver queries
        // to the fake above.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        // The nine bytes only make opening the photo URI return a stream.
        shadowOf(app.getContentResolver()).registerInputStream(Contacts.PHOTO, new ByteArrayInputStream(new byte[9]));
        // With a placeholder name and an empty number, only set_contact is shown at first.
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Outgoing call", "", false);
        MainActivity activity = home();
        openDetail(activity, record.getId());
        assertTrue(shown(activity, R.id.set_contact));
        assertFalse(shown(activity, R.id.call_contact) || shown(activity, R.id.remove_contact));

        pick(activity, R.id.set_contact, "7");
        waitUntil(() -> title(activity).equals("Eve Adams"));
        // The stored number drops the space from the provider's value, so 555 0107 is saved as
        // 5550107.
        stored(record.getId(), r -> "5550107".equals(r.getNumber()));
        assertEquals("Call - 5550107", text(activity, R.id.call_text));
        assertTrue(shown(activity, R.id.call_contact) && shown(activity, R.id.change_contact) && shown(activity, R.id.remove_contact));
        assertFalse(shown(activity, R.id.set_contact));

        pick(activity, R.id.change_contact, "8");
        waitUntil(() -> title(activity).equals("Finn Berg"));
        // Changing the contact stores its photo URI, and the avatar is replaced by the loaded
        // image.
        stored(record.getId(), r -> Contacts.PHOTO.toString().equals(r.getPhoto()));
        assertNotEquals(R.drawable.avatar, imageRes(activity, R.id.imageView5));

        activity.findViewById(R.id.remove_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this contact?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> title(activity).equals("Outgoing call"));
        // Removing the contact resets the number to empty and the photo to null, and the title
        // goes back to the placeholder.
        stored(record.getId(), r -> "".equals(r.getNumber()) && r.getPhoto() == null);
        assertEquals(R.drawable.avatar, imageRes(activity, R.id.imageView5));
        assertTrue(shown(activity, R.id.set_contact));
        assertFalse(shown(activity, R.id.call_contact));
    }

    @Test
    public void callOpenContactHistoryAndNotesButtons() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Ivy", "5550009", true);
        MainActivity activity = home();
        openDetail(activity, record.getId());

        activity.findViewById(R.id.call_contact).performClick();
        // The dial intent carries the stored number in a tel: URI and is read from the
        // application's started activities.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550009", dial.getDataString());

        activity.findViewById(R.id.contact_details).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The contact URI ends in 42, the id the fake provider's lookup returned for the number.
        assertEquals("content://com.android.contacts/contacts/42", view.getDataString());

        activity.findViewById(R.id.contact_history).performClick();
        idle(100);
        assertEquals(R.id.nav_contact_history, destination(activity));
        // The history screen gets the number as its argument, and back from it returns to the
        // detail.
        assertEquals("5550009", nav(activity).getCurrentBackStackEntry().getArguments().getString("number"));
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.nav_call_detail, destination(activity));

        activity.findViewById(R.id.edit_notes).performClick();
        idle(100);
        assertEquals(R.id.nav_notes, destination(activity));
        // The notes screen gets the record's own id, under the key contactId.
        assertEquals(record.getId(), nav(activity).getCurrentBackStackEntry().getArguments().getLong("contactId"));
    }

    @Test
    public void detailsDialogShowsFileTimeDurationFormatSize() throws Exception {
        // The format shown comes from the file extension, and the size from the 3000 bytes
        // written.
        File file = new File(app.getCacheDir(), "call_0907_IN.mpeg4");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[3000]); }
        // The dialog shows the file's modification time, 09:08:30, rather than the record's 9:07.
        file.setLastModified(new Date(124, 2, 5, 9, 8, 30).getTime());
        Record record = new Record();
        record.setDate(new Date(124, 2, 5, 9, 7));
        // 125000 ms is 2 min 5 s, which shows as 02:05. 3000 bytes is about 2.9 KB and is shown as
        // 2 KB.
        record.setDuration(125000);
        record.setFilePath(file.getPath());
        new RoomRepository().addRecord(record);
        MainActivity activity = home();
        // addRecord gives no id back here, so the record is read back from the list to get one.
        openDetail(activity, await(new RoomRepository().getRecordsList(), l -> !l.isEmpty()).get(0).getId());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The details dialog is opened through the toolbar's action_settings item.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // containsAll is used because the dialog also shows labels; each value is shown after a
        // colon and a space.
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList(": 2024-03-05 09:08:30", ": 02:05", ": mpeg4", ": 2 KB")));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void volumeBarOnDetailFollowsKeysAndButtons() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Lea", "5550012", true);
        MainActivity activity = home();
        // The volume bar is hidden on home and appears only on the detail screen.
        assertFalse(shown(activity, R.id.volume_bar_container));
        openDetail(activity, record.getId());
        assertTrue(shown(activity, R.id.volume_bar_container));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.volume_bar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range is the music stream's own maximum.
        assertEquals(max, bar.getMax());

        // The max button sets the stream directly, so both the stream and the bar read max right
        // away.
        activity.findViewById(R.id.volume_max).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, bar.getProgress());

        // Min and the keys call AudioManager.adjustVolume, which Robolectric does not apply: the
        // stream is set as the system would, and the bar must show it.
        activity.findViewById(R.id.volume_min).performClick();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        idle(200);
        assertEquals(0, bar.getProgress());
        // At zero the min button's icon becomes volume-off; at 4 below it becomes volume-down.
        assertEquals(R.drawable.ic_volume_off, imageRes(activity, R.id.volume_min));

        assertTrue(key(activity, KeyEvent.KEYCODE_VOLUME_UP));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        idle(200);
        assertEquals(4, bar.getProgress());
        assertEquals(R.drawable.ic_volume_down, imageRes(activity, R.id.volume_min));

        // Any other key goes once through the screen to the activity's default handling, which
        // leaves a letter key alone.
        int[] seen = new int[1];
        // The listener counts deliveries and throws on a second one, which would mean the key was
        // passed back into the screen in a loop.
        bar.setOnKeyListener((view, code, event) -> {
            if (++seen[0] > 1) throw new AssertionError("the key came round again");
            return false;
        });
        assertTrue(bar.requestFocus());
        // False means neither the screen nor the default handling consumed the letter key.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, seen[0]);
    }

    @Test
    public void localSoundPlaysTheGivenFile() {
        String path = new File(app.getCacheDir(), "note.mp3").getPath();
        // The path is only registered with the shadow player, and the file itself is not created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayerSingleton.getInstance().playLocalSound(app, path);
        idle(100);
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
    }

    /** The LiveData observers tied to the activity's own lifecycle. */
    private static long liveDataObservers(MainActivity activity) throws Exception {
        // Reads the private observer map of androidx's LifecycleRegistry by reflection, so this
        // depends on that field's name.
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        long count = 0;
        for (Object entry : (Iterable<?>) map.get(activity.getLifecycle())) {
            // Lifecycle-bound LiveData observers are nested classes of LiveData, so the name
            // prefix picks out observers registered with the activity as owner.
            if (((Map.Entry<?, ?>) entry).getKey().getClass().getName().startsWith(LiveData.class.getName())) count++;
        }
        return count;
    }

    /** Each screen's observers go with its view, so coming back to a screen adds none to the activity. */
    @Test
    public void revisitedScreensLeaveNoObserversBehind() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Ned", "5550014", true);
        MainActivity activity = home();
        long[] observers = new long[2];
        // Two identical rounds are run. The first round's count is the baseline, and the second
        // must add nothing to it.
        for (int round = 0; round < 2; round++) {
            openDetail(activity, record.getId());
            activity.findViewById(R.id.contact_history).performClick();
            idle(100);
            key(activity, KeyEvent.KEYCODE_BACK);
            activity.findViewById(R.id.edit_notes).performClick();
            idle(100);
            key(activity, KeyEvent.KEYCODE_BACK);
            // The first back leaves notes for the detail, and the second leaves the detail for
            // home.
            key(activity, KeyEvent.KEYCODE_BACK);
            // Opening and closing search brings one more screen's observers into the round.
            activity.findViewById(R.id.search).performClick();
            idle(100);
            activity.findViewById(R.id.close_search).performClick();
            idle(500);
            assertEquals(R.id.nav_home, destination(activity));
            observers[round] = liveDataObservers(activity);
        }
        assertEquals(observers[0], observers[1]);
    }

    @Test
    public void backClosesShownAdFirst() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Max", "5550013", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getFilePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MainActivity activity = home();
        openDetail(activity, record.getId());
        // Marking a native ad as loaded makes starting playback show the ad container in place of
        // the contact details.
        AdManager.getInstance().nativeListLoaded = true;
        activity.findViewById(R.id.play_call).performClick();
        idle(500);
        assertTrue(shown(activity, R.id.ad_container));
        assertFalse(shown(activity, R.id.contact_details_container));

        // The first back closes the ad and stops playback, while staying on the detail screen.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.nav_call_detail, destination(activity));
        assertFalse(shown(activity, R.id.ad_container));
        assertTrue(shown(activity, R.id.contact_details_container));
        assertTrue(MediaPlayerSingleton.getInstance().isExoPlayerNull());

        // Only the second back leaves the detail, and the volume bar is hidden again on home.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.nav_home, destination(activity));
        assertFalse(shown(activity, R.id.volume_bar_container));
    }

    @Test
    public void backFromDetailAfterHistoryReturnsToList() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Jack", "5550010", true);
        MainActivity activity = home();
        openDetail(activity, record.getId());
        // The round trip to home and back checks that reopening the detail leaves the back stack
        // in order.
        key(activity, KeyEvent.KEYCODE_BACK);
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
        openDetail(activity, record.getId());
        assertEquals(R.id.nav_call_detail, destination(activity));
        activity.findViewById(R.id.contact_history).performClick();
        idle(100);
        key(activity, KeyEvent.KEYCODE_BACK);
        idle(100);
        assertEquals(R.id.nav_call_detail, destination(activity));
        key(activity, KeyEvent.KEYCODE_BACK);
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
        // After all the backs, the activity is on home and not finishing; back from the detail
        // never turns into an exit.
        assertFalse(activity.isFinishing());
    }
}
