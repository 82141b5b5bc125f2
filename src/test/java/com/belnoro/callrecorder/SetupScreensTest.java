/*
 * Steps through the setup screens by navigating straight to the accessibility screen and then
 * pressing Next, Turn on and the clip links. Next stays disabled until a MessageEvent is posted on
 * the default EventBus, after which Turn on is disabled instead. The route after the accessibility
 * screen depends on the manufacturer reported by Build. By default it goes to the alert screen and
 * then home, while the manufacturer set through ShadowBuild in the second test adds the behaviour
 * screen, with its app-details settings link, in between.
 */
package com.belnoro.callrecorder;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.belnoro.callrecorder.util.MessageEvent;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the older setup screens (accessibility, behaviour, Android 10+ alert). */
public class SetupScreensTest extends AppTestBase {

    @Test
    public void accessibilityThenSpeakerAlertThenHome() {
        MainActivity activity = open(R.id.nav_accessibility);
        // no clip for this maker
        assertEquals(View.GONE, activity.findViewById(R.id.open_gif_txt).getVisibility());
        View next = activity.findViewById(R.id.next_button);
        View turnOn = activity.findViewById(R.id.turn_on);
        // Next cannot be used until the event below arrives.
        assertFalse(next.isEnabled());

        turnOn.performClick();
        // Turn on opens the system accessibility settings and records that they were shown.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(SharedPreferenceisUtil.getInstance(app).isAccessibilitySettingsShowed());
        EventBus.getDefault().post(new MessageEvent());
        idle(100);
        assertTrue(next.isEnabled());
        assertFalse(turnOn.isEnabled());

        next.performClick();
        idle(100);
        assertEquals(R.id.nav_android_x_alert, destination(activity));
        activity.findViewById(R.id.open_gif_txt).performClick();
        // Tapping the clip's container dismisses its dialog.
        Dialog clip = shownClip();
        clip.findViewById(R.id.gif_container).performClick();
        assertFalse(clip.isShowing());

        activity.findViewById(R.id.next_button).performClick();
        idle(100);
        assertEquals(R.id.nav_home, destination(activity));
        // Home must hold an AdView somewhere in its content tree, which hasAdView finds by a
        // depth-first search.
        assertTrue(hasAdView(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void xiaomiGoesThroughBehaviorWithClips() {
        // With this manufacturer the accessibility screen offers a clip, and Next leads to the
        // behaviour screen instead of the alert.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity activity = open(R.id.nav_accessibility);
        activity.findViewById(R.id.open_gif_txt).performClick();
        shownClip().dismiss();
        EventBus.getDefault().post(new MessageEvent());
        idle(100);
        activity.findViewById(R.id.next_button).performClick();
        idle(100);
        assertEquals(R.id.nav_behavior, destination(activity));
        activity.backPress();
        idle(100);
        assertEquals(R.id.nav_accessibility, destination(activity));
        EventBus.getDefault().post(new MessageEvent());
        idle(100);
        activity.findViewById(R.id.next_button).performClick();
        idle(100);

        activity.findViewById(R.id.acces_gif).performClick();
        shownClip().dismiss();
        // Add behaviour opens this app's details page in system settings through a package: URI,
        // and records that the page was shown.
        activity.findViewById(R.id.add_behavior).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belnoro.callrecorder", settings.getDataString());
        assertTrue(SharedPreferenceisUtil.getInstance(app).isDeviceSettingsShowed());

        activity.findViewById(R.id.next_button).performClick();
        idle(100);
        assertEquals(R.id.nav_android_x_alert, destination(activity));
    }

    private MainActivity open(int screen) {
        MainActivity activity = start(100);
        nav(activity).navigate(screen);
        idle(100);
        assertEquals(screen, destination(activity));
        return activity;
    }

    /**
     * Takes the most recent dialog and asserts that it is showing and holds the gif view, so a
     * missing or already closed clip fails here.
     */
    private static Dialog shownClip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.gif));
        return dialog;
    }

    private static boolean hasAdView(View view) {
        if (view instanceof AdView) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasAdView(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
