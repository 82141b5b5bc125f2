package com.belnoro.callrecorder;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts at the splash screen with its receivers and service. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashAndStartsCallService() {
        MainActivity activity = start(100);
        assertEquals(R.id.nav_splash, destination(activity));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.belnoro.callrecorder.testres.CallService", service.getComponent().getClassName());
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("Call Recorder"));
    }
}
