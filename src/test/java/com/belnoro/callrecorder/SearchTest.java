/*
 * Exercises the search screen: search() saves three records, opens home and taps the search icon,
 * and each test then types into the search field and waits until the visible row titles match.
 * Results are compared as titles only, with no date headers, unlike the records tabs. The tests
 * show matches by name (Bo) and by number (5551), and show the clear button removing one
 * character, which widens the results again.
 */
package com.belnoro.callrecorder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 11: search lists the matching records as the text changes and opens the tapped one. */
public class SearchTest extends AppTestBase {

    private MainActivity search() throws InterruptedException {
        // The three records are saved at different times on one day, which makes the newest-first
        // order Alice, Bob, Carol.
        saveRecord(new Date(124, 2, 5, 11, 0), "Alice", "5550001", true);
        saveRecord(new Date(124, 2, 5, 10, 0), "Bob", "5550002", false);
        saveRecord(new Date(124, 2, 5, 9, 7), "Carol", "5551234", true);
        grantAll();
        MainActivity activity = start(100);
        nav(activity).navigate(R.id.nav_home);
        idle(500);
        activity.findViewById(R.id.search).performClick();
        idle(100);
        assertEquals(R.id.nav_search, destination(activity));
        return activity;
    }

    /** The titles of the shown rows, in order. */
    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.record_title);
            if (row.isShown() && title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Idles inside each wait round so the filtering and relayout can run before the titles are
     * compared.
     */
    private static void showsRows(MainActivity activity, String... expected) throws InterruptedException {
        RecyclerView rows = activity.findViewById(R.id.rv_records);
        waitUntil(() -> {
            idle(20);
            return titles(rows).equals(Arrays.asList(expected));
        });
    }

    @Test
    public void typingFiltersClearDropsLastCharCloseGoesBack() throws Exception {
        MainActivity activity = search();
        EditText field = activity.findViewById(R.id.search_edit_txt);
        showsRows(activity, "Alice", "Bob", "Carol");
        field.append("Bo");
        showsRows(activity, "Bob");
        field.setText("");
        // 5551 appears only in Carol's number, 5551234, and not in 5550001 or 5550002.
        field.append("5551");
        showsRows(activity, "Carol");

        activity.findViewById(R.id.clear_search).performClick();
        // The clear button drops only the last character, turning 5551 into 555 with the cursor at
        // its end, and 555 matches all three numbers.
        assertEquals("555", field.getText().toString());
        assertEquals(3, field.getSelectionStart());
        showsRows(activity, "Alice", "Bob", "Carol");

        activity.findViewById(R.id.close_search).performClick();
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
    }

    @Test
    public void tapOnResultOpensThatRecord() throws Exception {
        MainActivity activity = search();
        ((EditText) activity.findViewById(R.id.search_edit_txt)).append("Car");
        showsRows(activity, "Carol");
        // Carol is the only result but the third record of the full list.
        ((RecyclerView) activity.findViewById(R.id.rv_records)).getChildAt(0).performClick();
        idle(100);
        assertEquals(R.id.nav_call_detail, destination(activity));
        waitUntil(() -> "Carol".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals("Call - 5551234", ((TextView) activity.findViewById(R.id.call_text)).getText().toString());
    }
}
