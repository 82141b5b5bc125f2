/*
 * Checks the helper screen reached through the start screen's continue button. Its permission
 * button opens a download page while no helper app is installed, and opens the helper app once
 * StartTest.installHelper has installed it. "Next" leads to home.
 */
package com.belnoro.callrecorder;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the helper screen opens the helper app or its download page; "next" leads home. */
public class HelperScreenTest extends AppTestBase {

    private MainActivity openHelperScreen() {
        grantAll();
        MainActivity activity = start(4100);
        activity.findViewById(R.id.continue_button).performClick();
        idle(100);
        assertEquals(R.id.nav_helper, destination(activity));
        return activity;
    }

    @Test
    public void withoutHelperOpensDownloadPageAndNextLeadsHome() {
        MainActivity activity = openHelperScreen();
        activity.findViewById(R.id.give_permission).performClick();
        idle(100);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://helper-download.example/index.html", download.getDataString());

        activity.findViewById(R.id.next_button).performClick();
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
        // Home has no previous back-stack entry, so going back cannot return to the helper screen.
        assertNull(nav(activity).getPreviousBackStackEntry());
    }

    @Test
    public void helperInstalledMeanwhileIsOpened() {
        MainActivity activity = openHelperScreen();
        // The helper is installed only after the screen has opened, so it must be looked for at
        // the tap.
        StartTest.installHelper(app);
        activity.findViewById(R.id.give_permission).performClick();
        idle(100);
        assertEquals(StartTest.HELPER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
