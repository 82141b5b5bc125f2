/*
 * Checks editing a record's subject and notes. The test opens the detail screen for a saved record
 * by navigating with its id, edits on the notes screen, saves with button4, and then checks both
 * the stored record and the detail screen's notes card. Waits poll for text to appear, because
 * loading and saving finish later than the clicks that start them.
 */
package com.belnoro.callrecorder;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 10: a record's subject and notes are edited, stored and shown on the detail screen. */
public class NotesTest extends AppTestBase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button and asserts that navigation landed on the given destination.
     */
    private static void click(MainActivity activity, int button, int destination) {
        activity.findViewById(button).performClick();
        idle(100);
        assertEquals(destination, destination(activity));
    }

    @Test
    public void notesAreSavedAndShownOnDetail() throws Exception {
        Record record = saveRecord(new Date(124, 2, 5, 9, 7), "Nora", "5550020", true);
        grantAll();
        MainActivity activity = start(100);
        Bundle bundle = new Bundle();
        // The detail screen takes the record under the argument key "recordId".
        bundle.putLong("recordId", record.getId());
        nav(activity).navigate(R.id.action_nav_to_call_detail, bundle);
        // An empty call date means the record has not yet been loaded into the screen.
        waitUntil(() -> text(activity, R.id.call_date).length() > 0);
        assertFalse(activity.findViewById(R.id.view_notes).isShown());
        assertEquals("Add notes here", text(activity, R.id.notes_action));

        click(activity, R.id.edit_notes, R.id.nav_notes);
        ((EditText) activity.findViewById(R.id.subject)).setText("Refund");
        ((EditText) activity.findViewById(R.id.notes)).setText("Call back Monday");
        click(activity, R.id.button4, R.id.nav_call_detail);
        RoomRepository repository = new RoomRepository();
        // Waits until the stored record holds both texts, not just until any record comes back.
        await(repository.loadRecordById(record.getId()), r -> "Refund".equals(r.getSubject()) && "Call back Monday".equals(r.getNotes()));
        waitUntil(() -> activity.findViewById(R.id.view_notes).isShown());
        assertEquals("Refund", text(activity, R.id.notes_title));
        assertEquals("Call back Monday", text(activity, R.id.notes_description));
        assertEquals("Edit call notes", text(activity, R.id.notes_action));

        // Editing again starts from the stored texts; a changed note keeps the subject.
        click(activity, R.id.edit_notes, R.id.nav_notes);
        // The edit fields fill once the stored record loads, so the subject is awaited before the
        // notes are read.
        waitUntil(() -> "Refund".equals(text(activity, R.id.subject)));
        assertEquals("Call back Monday", text(activity, R.id.notes));
        ((EditText) activity.findViewById(R.id.notes)).setText("Done");
        click(activity, R.id.button4, R.id.nav_call_detail);
        await(repository.loadRecordById(record.getId()), r -> "Refund".equals(r.getSubject()) && "Done".equals(r.getNotes()));
        waitUntil(() -> "Done".equals(text(activity, R.id.notes_description)));
    }
}
