/*
 * Checks the splash screen: its progress bar gives way to Continue at four seconds, Continue leads
 * to permissions or, with all permissions granted, to the helper screen, and the policy text holds
 * two links. The start interstitial is counted from AdManager log messages, which lets the test
 * prove it is shown only once, even after returning to the splash screen.
 */
package com.belnoro.callrecorder;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the splash screen's timed Continue, its destinations, the start interstitial and the policy links. */
public class SplashTest extends AppTestBase {

    @Test
    public void continueAppearsAfterFourSecondsAndLeadsToPermissions() {
        MainActivity activity = start(100);
        View progress = activity.findViewById(R.id.splash_progress_bar);
        View button = activity.findViewById(R.id.continue_button);
        // At 3800 ms the progress bar still shows and Continue is INVISIBLE rather than GONE; 200
        // ms more crosses four seconds and swaps them.
        idle(3800);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
        idle(200);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        idle(100);
        assertEquals(R.id.nav_permission, destination(activity));
        assertEquals(1, startInterstitials());

        // back to the splash screen and on again: the start interstitial is not shown twice
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 4100 ms of idling lets the revisited splash screen reach its Continue button again.
        idle(4100);
        assertEquals(R.id.nav_splash, destination(activity));
        activity.findViewById(R.id.continue_button).performClick();
        idle(100);
        assertEquals(R.id.nav_permission, destination(activity));
        assertEquals(1, startInterstitials());
    }

    /**
     * Counts log lines under the AdManager tag that start with the start-interstitial message, so
     * the count depends on that exact log text.
     */
    private static long startInterstitials() {
        return ShadowLog.getLogsForTag("AdManager").stream()
                .filter(log -> log.msg.startsWith("showInterstitial: start true")).count();
    }

    @Test
    public void continueWithAllPermissionsLeadsToHelperScreen() {
        grantAll();
        // Starting with 4100 ms of idling gets past the four-second delay, so Continue can be
        // clicked at once.
        MainActivity activity = start(4100);
        activity.findViewById(R.id.continue_button).performClick();
        idle(100);
        assertEquals(R.id.nav_helper, destination(activity));
    }

    @Test
    public void termsAndPrivacyLinksOpenThePolicyPage() {
        MainActivity activity = start(100);
        TextView links = activity.findViewById(R.id.clickable_privacy_policy);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // Both spans open the same https page with path /privacy-policy, checked one click at a
        // time against the next started activity.
        for (ClickableSpan span : spans) {
            span.onClick(links);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https", intent.getData().getScheme());
            assertEquals("/privacy-policy", intent.getData().getPath());
        }
        assertTrue(shownTexts(links).contains(" Terms of Service | Privacy Policy"));
    }
}
