/*
 * Drives the records list through the real activity: records are saved, the home screen is
 * started, a tab is selected and the visible rows are read back, polling because the list fills
 * asynchronously. rows() flattens each visible record row into its date header, when shown, and
 * its title, skipping ad rows, so the expected lists mix headers and titles. The adapter's item
 * count and view types are checked separately, because ad rows are adapter items that add no text.
 * Tabs 1, 2 and 3 are asserted to show the records saved with true, those saved with false, and
 * the favourites.
 */
package com.belnoro.callrecorder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.adapter.RecordsAdapter;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import landarix.ads.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The records pages: the per-tab filter with the Today/Yesterday counts, the adapter's date
 * headers and ad rows (positions 1, 4 and 13), and a tap opening the tapped record.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class RecordsListTest extends AppTestBase {

    /**
     * One day in milliseconds, held as a long so that products such as 3 * DAY and now - i * DAY
     * use long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Selects the tab, lets the pager settle, then reaches that page's RecyclerView through the
     * fragment tagged "f" plus the tab index; if that page has not been created yet,
     * findFragmentByTag returns null and this throws instead of returning.
     */
    private static RecyclerView list(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(1000);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView().findViewById(R.id.rv_records);
    }

    /** Headers and titles as the list shows them, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads only the attached children, in layout order, so every row must be laid out; the
        // tall w360dp-h2000dp screen set on the class lets all rows in these tests fit at once.
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            // Ad rows are skipped because they are either GONE, which fails isShown, or have no
            // record_title view, as the second test shows with two visible ads that are absent
            // from its expected list.
            if (!row.isShown() || row.findViewById(R.id.record_title) == null) continue;
            // The date header sits inside the first record row of each day group, so it is added
            // just before that row's title.
            if (row.findViewById(R.id.date_title_container).isShown()) rows.add(text(row, R.id.date_title));
            rows.add(text(row, R.id.record_title));
        }
        return rows;
    }

    /**
     * Polls up to 200 rounds of idling plus a real 10 ms sleep, which gives work on other threads,
     * such as database reads, time to finish; it returns the last reading even on timeout, so
     * assertEquals prints the actual rows.
     */
    private static List<String> rowsOnceShown(RecyclerView list, List<String> expected) throws InterruptedException {
        for (int i = 0; i < 200 && !rows(list).equals(expected); i++) {
            idle(20);
            Thread.sleep(10);
        }
        return rows(list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allTabHeadersAndAdRows() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 14; i++) {
            // Sets each record's age: i 0 and 1 are seconds ago (Today), i 2 and 3 are a day plus
            // i seconds ago (Yesterday), and i 4 to 13 are i whole days ago (Older); for example i
            // = 3 gives now - DAY - 3000.
            long when = i < 2 ? now - i * 1000 : i < 4 ? now - DAY - i * 1000 : now - i * DAY;
            saveRecord(new Date(when), "R" + i, "100" + i, i % 2 == 0);
        }
        MainActivity activity = home();
        RecyclerView list = list(activity, 0);
        List<String> expected = Arrays.asList("Today", "R0", "R1", "Yesterday", "R2", "R3", "Older",
                "R4", "R5", "R6", "R7", "R8", "R9", "R10", "R11", "R12", "R13");
        assertEquals(expected, rowsOnceShown(list, expected));

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The 17 items are 14 records plus ad rows at positions 1, 4 and 13; headers are not
        // items, so the 17 text rows above match this count only because there are three headers.
        assertEquals(17, adapter.getItemCount());
        for (int position = 0; position < 17; position++) {
            boolean ad = position == 1 || position == 4 || position == 13;
            assertEquals("position " + position, ad ? 1 : 0, adapter.getItemViewType(position));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            // Here each ad row is present in the adapter but GONE, while every record row is
            // VISIBLE.
            assertEquals("position " + position, ad ? View.GONE : View.VISIBLE, row.getVisibility());
        }
        // Position 5 is R3 because two ad rows come before it: 0 R0, 1 ad, 2 R1, 3 R2, 4 ad, 5 R3;
        // likewise position 14 is R11, just after the ad at 13.
        View fifth = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("R3", text(fifth, R.id.record_title));
        assertEquals("R11", text(list.findViewHolderForAdapterPosition(14).itemView, R.id.record_title));
        assertEquals("01:05", text(fifth, R.id.record_duration));
    }

    /**
     * Builds a NativeAd whose only distinguishing content is its headline, with an empty body, an
     * "Open" action and no icon, so each ad row can be identified by the headline it shows.
     */
    private static NativeAd ad(String headline) {
        return new NativeAd() {
            @Override public String getHeadline() { return headline; }
            @Override public String getBody() { return ""; }
            @Override public String getCallToAction() { return "Open"; }
            @Override public Image getIcon() { return null; }
            @Override public void destroy() { }
        };
    }

    /**
     * Requires the ad row to be shown and laid out with a height before its headline is read, so a
     * GONE ad row fails here instead of returning stale text.
     */
    private static String adHeadline(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue("row " + position, row.isShown() && row.getHeight() > 0);
        return text(row, R.id.ad_headline);
    }

    /**
     * Ads that load after their rows were bound show there once the list is bound again; updateAd
     * redraws the row of that ad.
     */
    @Test
    public void adsLoadedLaterShowInTheirRows() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i < 5; i++) saveRecord(new Date(now - i * 1000), "R" + i, "100" + i, true);
        MainActivity activity = home();
        RecyclerView list = list(activity, 0);
        List<String> expected = Arrays.asList("Today", "R1", "R2", "R3", "R4");
        assertEquals(expected, rowsOnceShown(list, expected));

        // The ads join the shared AdManager list only after the four rows were bound; saving R0
        // then changes the data, so the list is bound again and the rows pick up the ads.
        AdManager.getInstance().getNativeAdsList().addAll(Arrays.asList(ad("First"), ad("Second"), ad("Third")));
        saveRecord(new Date(now), "R0", "1000", true);
        expected = Arrays.asList("Today", "R0", "R1", "R2", "R3", "R4");
        assertEquals(expected, rowsOnceShown(list, expected));
        // With five records the ad slots are positions 1 and 4, and they take the first and second
        // ads in list order; the third ad has no slot, because slot 13 needs twelve records.
        assertEquals("First", adHeadline(list, 1));
        assertEquals("Second", adHeadline(list, 4));
        ((RecordsAdapter) list.getAdapter()).updateAd(ad("Newer"), 1);
        idle(100);
        assertEquals("Newer", adHeadline(list, 4));
    }

    @Test
    public void pagesKeepTheirTypeWhenTheActivityIsRecreated() throws Exception {
        saveRecord(new Date(), "Kept", "401", true);
        home();
        controller.recreate();
        idle(500);
        List<String> expected = Arrays.asList("Today", "Kept");
        // The list is read from controller.get(), the activity built by recreate, and must still
        // show the record under its Today header.
        assertEquals(expected, rowsOnceShown(list(controller.get(), 0), expected));
    }

    @Test
    public void adRowsCountedByListLength() {
        RecordsAdapter adapter = new RecordsAdapter(app, new ArrayList<>());
        // Each pair is a record count and the expected item count. An ad row is added at slot 1, 4
        // or 13 only once a record follows it: 4 records give R, ad, R, R, ad, R = 6 while 3
        // records give 4, and 12 records reach slot 13 for 15 items.
        int[][] sizes = {{0, 0}, {1, 2}, {3, 4}, {4, 6}, {11, 13}, {12, 15}};
        for (int[] size : sizes) {
            // The same Record instance is repeated, since only the list length matters to the
            // count.
            adapter.update(new ArrayList<>(Collections.nCopies(size[0], new Record())), 0, 0);
            assertEquals("records " + size[0], size[1], adapter.getItemCount());
        }
    }

    @Test
    public void tapInIncomingTabOpensTheTappedRecord() throws Exception {
        long now = System.currentTimeMillis();
        saveRecord(new Date(now), "Newest out", "301", false);
        saveRecord(new Date(now - 1000), "First in", "302", true);
        saveRecord(new Date(now - 2000), "Second in", "303", true);
        MainActivity activity = home();
        // Tab 1 lists only the two records saved with true, so the newest record, saved with
        // false, is absent.
        RecyclerView list = list(activity, 1);
        List<String> expected = Arrays.asList("Today", "First in", "Second in");
        assertEquals(expected, rowsOnceShown(list, expected));

        // Adapter position 2 holds Second in because the ad row sits at position 1, so the tap
        // must be mapped past the ad slot to the right record.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        assertEquals(R.id.nav_call_detail, destination(activity));
        // The detail screen sets its action bar title asynchronously, so the title is polled the
        // same way as the rows.
        for (int i = 0; i < 200 && !"Second in".equals(String.valueOf(activity.getSupportActionBar().getTitle())); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertEquals("Second in", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals("Call - 303", ((TextView) activity.findViewById(R.id.call_text)).getText().toString());
    }

    @Test
    public void filteredTabsKeepHeadersOnTheirRows() throws Exception {
        long now = System.currentTimeMillis();
        saveRecord(new Date(now), "Today in", "201", true);
        Record todayOut = saveRecord(new Date(now - 1000), "Today out", "202", false);
        saveRecord(new Date(now - DAY), "Yesterday out", "203", false);
        saveRecord(new Date(now - DAY - 1000), "Yesterday in", "204", true);
        Record olderIn = saveRecord(new Date(now - 3 * DAY), "Older in", "205", true);
        saveRecord(new Date(now - 3 * DAY - 1000), "Older out", "206", false);
        // Marks one Today record and one Older record as favourite, and waits until the stored
        // list reports both before the activity starts.
        new RoomRepository().updateFavorite(true, todayOut.getId());
        new RoomRepository().updateFavorite(true, olderIn.getId());
        await(new RoomRepository().getRecordsList(), l -> l.stream().filter(Record::isFavorite).count() == 2);
        MainActivity activity = home();

        List<String> incoming = Arrays.asList("Today", "Today in", "Yesterday", "Yesterday in", "Older", "Older in");
        assertEquals(incoming, rowsOnceShown(list(activity, 1), incoming));
        List<String> outgoing = Arrays.asList("Today", "Today out", "Yesterday", "Yesterday out", "Older", "Older out");
        assertEquals(outgoing, rowsOnceShown(list(activity, 2), outgoing));
        // No favourite is from yesterday, so that header is absent, and the Older header moves
        // onto Older in, the first favourite of that group.
        List<String> favourite = Arrays.asList("Today", "Today out", "Older", "Older in");
        assertEquals(favourite, rowsOnceShown(list(activity, 3), favourite));
    }
}
