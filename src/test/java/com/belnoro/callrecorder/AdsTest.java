/*
 * Robolectric tests that the ad layer stays inert when no ad fills. They also check that the
 * connectivity broadcast updates AdManager.connectionFlag, and that a home-key
 * close-system-dialogs broadcast sets App.onResumeFlag, which the next resume clears. Each test
 * starts MainActivity through AppTestBase and drives broadcasts or lifecycle steps through
 * controller. It then advances the main looper with idle so posted work runs before the
 * assertions.
 */
package com.belnoro.callrecorder;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import landarix.ads.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: ads take their no-ad paths; network changes; the home key seen by InnerRecevier. */
public class AdsTest extends AppTestBase {

    /**
     * These are the five numbered full-screen slots plus the on-resume slot, all expected to stay
     * GONE without fill.
     */
    private static final int[] FULL_SCREEN = {R.id.native_fullscreen_interstitial2, R.id.native_fullscreen_interstitial3,
            R.id.native_fullscreen_interstitial4, R.id.native_fullscreen_interstitial5,
            R.id.native_fullscreen_interstitial6, R.id.native_on_resume};

    @Test
    public void adsWithoutFillShowNothingAndKeepTheWayOpen() {
        grantAll();
        // This runs any main-looper work due within 4100 ms of start before the continue button is
        // clicked.
        MainActivity activity = start(4100);
        activity.findViewById(R.id.continue_button).performClick();
        idle(100);
        assertEquals(R.id.nav_helper, destination(activity));
        assertTrue(App.onCreatedShowed);
        activity.ShowInterstitial();
        activity.ShowBanner("DOWN");
        // Leaving and returning walks the resume path on which an on-resume ad could appear.
        controller.pause().stop().restart().resume();
        idle(1000);
        for (int id : FULL_SCREEN) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        // With no latest dialog and no started activity, neither a dialog nor another activity was
        // opened by any of the ad calls.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AdManager.getInstance().getNativeAdsList().isEmpty());
        assertFalse(AdManager.getInstance().haveExitAd());
    }

    @Test
    public void networkChangeKeepsConnectionFlag() {
        start(100);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With mobile down and Wi-Fi up the flag is expected true. Once Wi-Fi also drops, both are
        // down and it is expected false.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(Boolean.TRUE, AdManager.connectionFlag.getValue());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(Boolean.FALSE, AdManager.connectionFlag.getValue());
    }

    @Test
    public void homeKeySetsOnResumeFlagTheResumeAdConsumes() {
        start(100);
        // A close-system-dialogs broadcast with reason "lock" must leave the flag false; only
        // "homekey" sets it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        idle(100);
        assertFalse(App.onResumeFlag);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(100);
        assertTrue(App.onResumeFlag);

        // Returning to the activity consumes the flag, and the on-resume view stays GONE because
        // no ad loaded.
        controller.pause().stop().restart().resume();
        idle(100);
        assertFalse(App.onResumeFlag);
        assertEquals(View.GONE, controller.get().findViewById(R.id.native_on_resume).getVisibility());
    }

    private static NetworkInfo network(int type, boolean connected) {
        // The connected argument picks CONNECTED or DISCONNECTED for both the detailed and the
        // plain state so the two agree. The subtype is 0 and availability is true.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
