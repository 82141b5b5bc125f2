/*
 * Checks the home screen: the recorder switch and its stored state, the four tabs' empty states,
 * the search and drawer buttons, and the autostart alert shown for one device manufacturer.
 * Several checks call reopenHome so that home rebuilds its views, and then look views up again,
 * because references taken earlier point at the old view tree. Preferences are read from
 * STATE_DATA, and started intents are taken from the application's queue one at a time.
 */
package com.belnoro.callrecorder;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the home screen, its recorder switch, tabs, buttons and the autostart alert. */
public class HomeTest extends AppTestBase {

    /** Leaves home for search and comes back, so home builds its view again. */
    private void reopenHome(MainActivity activity) {
        activity.findViewById(R.id.search).performClick();
        idle(500);
        nav(activity).popBackStack();
        idle(500);
    }

    @Test
    public void recorderSwitchStoresStateAndShowsLabel() {
        MainActivity activity = home();
        Switch toggle = activity.findViewById(R.id.enable_recorder_switch);
        TextView label = activity.findViewById(R.id.enabled_flag);
        assertTrue(toggle.isChecked());
        assertEquals("Call recorder is enabled", label.getText().toString());

        toggle.performClick();
        idle(100);
        // The default is the opposite of the expected value, so a missing key fails the check too,
        // as in the later read of the same key.
        assertFalse(app.getSharedPreferences("STATE_DATA", 0).getBoolean("enableCallRecorder", true));
        assertEquals("Call recorder is disabled", label.getText().toString());

        reopenHome(activity);
        // The rebuilt view must show the stored off state, so the switch is looked up again.
        toggle = activity.findViewById(R.id.enable_recorder_switch);
        assertFalse(toggle.isChecked());
        assertEquals("Call recorder is disabled", ((TextView) activity.findViewById(R.id.enabled_flag)).getText().toString());
        toggle.performClick();
        idle(100);
        assertTrue(app.getSharedPreferences("STATE_DATA", 0).getBoolean("enableCallRecorder", false));
        assertEquals("Call recorder is enabled", ((TextView) activity.findViewById(R.id.enabled_flag)).getText().toString());
    }

    @Test
    public void eachTabShowsItsOwnEmptyState() {
        MainActivity activity = home();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The three arrays are indexed by tab position, so tab 0 is ALL and tab 3 is FAVORITE.
        String[] names = {"ALL", "INCOMING", "OUTGOING", "FAVORITE"};
        String[] texts = {"No call history", "No incoming calls", "No outgoing calls", "No favorites yet"};
        int[] images = {R.drawable.nocallhistory, R.drawable.noincomingcalls, R.drawable.nooutgoingcalls, R.drawable.nofavoritesyet};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            idle(1000);
            // Each tab's page fragment carries the tag "f" plus its position.
            View page = activity.getSupportFragmentManager().findFragmentByTag("f" + i).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_records).getVisibility());
            assertEquals(texts[i], ((TextView) page.findViewById(R.id.no_records_txt)).getText().toString());
            ImageView image = page.findViewById(R.id.no_records_image);
            // The shadow reports which drawable resource the empty-state image was loaded from.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchAndDrawerButtons() {
        MainActivity activity = home();
        activity.findViewById(R.id.search).performClick();
        idle(500);
        assertEquals(R.id.nav_search, destination(activity));

        nav(activity).popBackStack();
        idle(500);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.nav_drawer_menu).performClick();
        // The slide runs in the drawer's draw passes, which Robolectric's looper alone does not make.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            idle(50);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void autostartAlertOnXiaomiWithCloseAndSettings() {
        MainActivity activity = home();
        assertEquals(View.GONE, activity.findViewById(R.id.autostart_alert).getVisibility());

        ShadowBuild.setManufacturer("Xiaomi");
        // Home is rebuilt after the manufacturer changes, so the alert is decided again with the
        // new value.
        reopenHome(activity);
        View alert = activity.findViewById(R.id.autostart_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());

        activity.findViewById(R.id.autostart_alert_settings).performClick();
        assertAppSettingsStarted();
        TextView text = activity.findViewById(R.id.autoplay_txt);
        // The alert text must hold exactly one clickable span, running from its start to the end
        // of the text and reading as click_here_to_check.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(app.getString(R.string.click_here_to_check),
                text.getText().subSequence(((Spanned) text.getText()).getSpanStart(links[0]), text.length()).toString());
        // Calling onClick directly runs the link as a tap would, and it must start the same
        // settings page as the button.
        links[0].onClick(text);
        assertAppSettingsStarted();

        activity.findViewById(R.id.autostart_alert_close).performClick();
        idle(100);
        assertEquals(View.GONE, alert.getVisibility());
        // Closing stores autostartEnabled as true, and the alert stays hidden when home is
        // rebuilt.
        assertTrue(app.getSharedPreferences("STATE_DATA", 0).getBoolean("autostartEnabled", false));
        reopenHome(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.autostart_alert).getVisibility());
    }

    private void assertAppSettingsStarted() {
        // getNextStartedActivity removes what it returns, so the two calls in the alert test check
        // two separate starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
