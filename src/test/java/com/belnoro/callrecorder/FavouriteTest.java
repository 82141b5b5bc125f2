/*
 * Checks that starring a record, from a list row or from the detail screen, flips both its star
 * icon and its stored favourite flag, and that the Favorite tab follows. Records are saved first,
 * then the UI is driven and polled with until. stored reads the flag back through a fresh
 * RoomRepository, and star gives the drawable resource an icon was built from, so icon state and
 * stored state are checked separately.
 */
package com.belnoro.callrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the star on a list row and on the detail screen; the Favorite tab. */
public class FavouriteTest extends AppTestBase {

    /** The first row of a tab's list, once it shows a record. */
    private static View firstRow(MainActivity activity, int tab) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(1000);
        // The page fragment is found by the tag "f" plus the tab index.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView().findViewById(R.id.rv_records);
        // Waits for a row that has a title view, not just for any child.
        until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.record_title) != null);
        return list.getChildAt(0);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds; the sleep lets real time pass for work on other threads, which
        // idling the looper alone does not give.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("condition never held", condition.getAsBoolean());
    }

    private static boolean stored(long id) {
        try {
            // The predicate accepts the first list delivered, whatever it holds.
            for (Record record : await(new RoomRepository().getRecordsList(), list -> true)) {
                if (record.getId() == id) return record.isFavorite();
            }
        } catch (InterruptedException e) {
            // Wrapped as an AssertionError so stored can be called inside BooleanSupplier lambdas,
            // which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
        throw new AssertionError("no record " + id);
    }

    private static int star(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowStarTogglesAndFavoriteTabListsFavourites() throws Exception {
        Record bob = saveRecord(new Date(), "Bob", "5551000", true);
        MainActivity activity = home();
        View row = firstRow(activity, 0);
        assertEquals(R.drawable.ic_star_border, star(row.findViewById(R.id.favorite)));

        row.findViewById(R.id.favorite).performClick();
        RecyclerView all = (RecyclerView) row.getParent();
        // Reads child 0 afresh on every check instead of reusing the clicked row view.
        until(() -> star(all.getChildAt(0).findViewById(R.id.favorite)) == R.drawable.ic_star);
        assertTrue(stored(bob.getId()));

        // Tab 3 is the Favorite tab; Bob shows there only because the toggle above was stored.
        View favourite = firstRow(activity, 3);
        assertEquals("Bob", ((TextView) favourite.findViewById(R.id.record_title)).getText().toString());
        View page = activity.getSupportFragmentManager().findFragmentByTag("f3").getView();
        assertEquals(View.GONE, page.findViewById(R.id.no_records).getVisibility());

        favourite.findViewById(R.id.favorite).performClick();
        // Unstarring the only favourite empties the tab, which then shows its empty-state text.
        until(() -> page.findViewById(R.id.no_records).getVisibility() == View.VISIBLE);
        assertEquals("No favorites yet", ((TextView) page.findViewById(R.id.no_records_txt)).getText().toString());
        assertFalse(stored(bob.getId()));
    }

    @Test
    public void detailStarTogglesFavourite() throws Exception {
        Record carol = saveRecord(new Date(), "Carol", "5552000", false);
        MainActivity activity = home();
        firstRow(activity, 0).performClick();
        idle(1000);
        assertEquals(R.id.nav_call_detail, destination(activity));
        View detailStar = activity.findViewById(R.id.fav_img);
        until(() -> "Carol".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals(R.drawable.ic_star_border, star(detailStar));

        activity.findViewById(R.id.save_record).performClick();
        // The detail star changes right after the click, while the stored flag is awaited
        // separately below.
        assertEquals(R.drawable.ic_star, star(detailStar));
        until(() -> stored(carol.getId()));
        idle(100);

        activity.findViewById(R.id.save_record).performClick();
        assertEquals(R.drawable.ic_star_border, star(detailStar));
        until(() -> !stored(carol.getId()));
    }
}
