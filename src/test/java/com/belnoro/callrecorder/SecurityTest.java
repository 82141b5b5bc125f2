/*
 * Walks the app-lock flows through the settings switch and the PIN screen. PINs are typed by
 * clicking the keypad's digit cells, and after each step the prompt text, toasts, destination and
 * stored preferences are checked. Turning the lock on needs a new PIN entered twice and matching,
 * and leaving with back keeps the lock off. With a stored PIN the app opens on the PIN check, and
 * turning the lock off needs the current PIN, after which the stored PIN is emptied.
 */
package com.belnoro.callrecorder;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belnoro.callrecorder.pinLockView.PinLockView;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 12 and 13: the app-lock switch in the settings sets and removes the PIN; the PIN check at start. */
public class SecurityTest extends AppTestBase {

    @Test
    public void settingsSwitchSetsPinEnteredTwice() {
        MainActivity activity = start(100);
        openSettings(activity);
        Switch appLock = activity.findViewById(R.id.app_lock);
        assertFalse(appLock.isChecked());

        appLock.performClick();
        idle(100);
        assertEquals(R.id.nav_security, destination(activity));
        assertEquals("Enter a new PIN", info(activity));
        // A mismatched second entry shows a toast and goes back to the first prompt without
        // turning the lock on.
        enter(activity, "1234");
        assertEquals("Re-enter your PIN", info(activity));
        enter(activity, "4321");
        assertTrue(ShadowToast.showedToast("The PINs do not match. Please try again."));
        assertEquals("Enter a new PIN", info(activity));
        assertFalse(prefs().isAppLock());

        // A matching pair returns to settings, turns the lock on and stores the PIN exactly as
        // typed.
        enter(activity, "2580");
        enter(activity, "2580");
        assertEquals(R.id.nav_settings, destination(activity));
        assertTrue(ShadowToast.showedToast("App lock is on"));
        assertTrue(prefs().isAppLock());
        assertEquals("2580", prefs().getPass());
        assertTrue(((Switch) activity.findViewById(R.id.app_lock)).isChecked());
    }

    @Test
    public void pinScreenLeftWithBackKeepsTheLockOff() {
        MainActivity activity = start(100);
        openSettings(activity);
        activity.findViewById(R.id.app_lock).performClick();
        idle(100);
        assertEquals(R.id.nav_security, destination(activity));
        // The back key goes through the activity's onKeyDown, which must return to settings
        // without changing the switch or the preference.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertEquals(R.id.nav_settings, destination(activity));
        assertFalse(((Switch) activity.findViewById(R.id.app_lock)).isChecked());
        assertFalse(prefs().isAppLock());
    }

    @Test
    public void pinCheckAtStartThenRemoveLock() {
        // Storing a PIN and enabling the lock before start makes the app open on the PIN screen
        // instead of the splash.
        prefs().setPass("1357");
        prefs().setAppLock(true);
        MainActivity activity = start(100);
        assertEquals(R.id.nav_security, destination(activity));
        assertEquals("Enter your PIN", info(activity));

        enter(activity, "1111");
        assertTrue(ShadowToast.showedToast("Wrong PIN"));
        assertEquals(R.id.nav_security, destination(activity));
        // the wrong PIN was cleared, so four new digits make a whole PIN again
        enter(activity, "1357");
        assertEquals(R.id.nav_splash, destination(activity));

        openSettings(activity);
        Switch appLock = activity.findViewById(R.id.app_lock);
        assertTrue(appLock.isChecked());
        appLock.performClick();
        idle(100);
        assertEquals(R.id.nav_security, destination(activity));
        // Switching the lock off asks for the current PIN; a different PIN leaves both the screen
        // and the lock unchanged.
        enter(activity, "7531");
        assertEquals(R.id.nav_security, destination(activity));
        assertTrue(prefs().isAppLock());
        enter(activity, "1357");
        assertEquals(R.id.nav_settings, destination(activity));
        assertTrue(ShadowToast.showedToast("App lock is off"));
        assertFalse(prefs().isAppLock());
        assertEquals("", prefs().getPass());
        assertFalse(((Switch) activity.findViewById(R.id.app_lock)).isChecked());
    }

    private SharedPreferenceisUtil prefs() {
        return SharedPreferenceisUtil.getInstance(app);
    }

    /**
     * Opens settings from the drawer menu item and confirms the destination before callers touch
     * the switch.
     */
    private static void openSettings(MainActivity activity) {
        NavigationView drawerMenu = activity.findViewById(R.id.nav_view);
        drawerMenu.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle(100);
        assertEquals(R.id.nav_settings, destination(activity));
    }

    private static String info(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.pass_info)).getText().toString();
    }

    /** Taps the digits on the keypad's key cells. */
    private static void enter(MainActivity activity, String pin) {
        PinLockView keypad = activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            key(keypad, String.valueOf(digit)).performClick();
        }
        // A single idle after the last digit; in these tests the screen reacts once four digits
        // complete a PIN.
        idle(100);
    }

    private static View key(PinLockView keypad, String text) {
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View cell = keypad.getChildAt(i);
            // Only direct children are searched, matching the cell's whole text; the error message
            // gives the cell count to show what was searched.
            if (cell instanceof TextView && text.contentEquals(((TextView) cell).getText())) return cell;
        }
        throw new AssertionError("no key " + text + " among " + keypad.getChildCount() + " cells");
    }
}
