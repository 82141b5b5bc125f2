/*
 * Saves three records of one number at now, one day ago and three days ago, plus a newer record of
 * another number. It opens the oldest record's detail and goes from there to its contact history.
 * The test checks that the rows carry Today, Yesterday and Older headers around an ad slot, and
 * that a tap opens the tapped record's detail.
 */
package com.belnoro.callrecorder;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.localdata.Record;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Job 9: the records of one number with date headers; a tap opens that record. */
public class ContactHistoryTest extends AppTestBase {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void historyListsNumberWithHeadersAndOpensTappedRecord() throws Exception {
        // The dates are relative to the current time, so the headers follow from the offsets: 2 s
        // back is Today, one day back is Yesterday, and three days back is Older.
        long now = System.currentTimeMillis();
        // This record, of another number, is the newest overall. It is left out of the history but
        // heads the full list.
        saveRecord(new Date(now - 1000), "Other", "5550200", true);
        Record today = saveRecord(new Date(now - 2000), "Zoe", "5550100", true);
        Record yesterday = saveRecord(new Date(now - DAY), "Zoe", "5550100", false);
        Record older = saveRecord(new Date(now - 3 * DAY), "Zoe", "5550100", true);
        grantAll();
        // The test navigates to home directly instead of walking the splash and helper screens.
        MainActivity activity = start(100);
        nav(activity).navigate(R.id.nav_home);
        idle(100);
        Bundle bundle = new Bundle();
        bundle.putLong("recordId", older.getId());
        nav(activity).navigate(R.id.action_nav_to_call_detail, bundle);
        // The history button is waited on because it appears only after the record loads.
        waitUntil(() -> activity.findViewById(R.id.contact_history).isShown());
        activity.findViewById(R.id.contact_history).performClick();
        idle(100);
        assertEquals(R.id.nav_contact_history, destination(activity));

        RecyclerView rows = activity.findViewById(R.id.rv_records);
        // Rows: today's record, the (empty) ad slot, yesterday's, the older one.
        waitUntil(() -> {
            idle(20);
            return rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(3) != null;
        });
        // The first two texts of each row are its header and then the name.
        assertEquals(Arrays.asList("Today", "Zoe"), shownTexts(rows.findViewHolderForAdapterPosition(0).itemView).subList(0, 2));
        assertEquals(Arrays.asList("Yesterday", "Zoe"), shownTexts(rows.findViewHolderForAdapterPosition(2).itemView).subList(0, 2));
        assertEquals(Arrays.asList("Older", "Zoe"), shownTexts(rows.findViewHolderForAdapterPosition(3).itemView).subList(0, 2));

        // Yesterday's call is the second of the history but the third record of the full list.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        assertEquals(R.id.nav_call_detail, destination(activity));
        Date date = yesterday.getDate();
        // The expected text is built in the same M/d/yy form from the record's own Date. getYear
        // counts from 1900, so % 100 keeps two digits, and getMonth counts from zero.
        String expected = (date.getMonth() + 1) + "/" + date.getDate() + "/" + (date.getYear() % 100);
        waitUntil(() -> expected.equals(((TextView) activity.findViewById(R.id.call_date)).getText().toString()));
    }
}
