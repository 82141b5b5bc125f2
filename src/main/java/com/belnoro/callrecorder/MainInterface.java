/*
 * Callbacks a host provides so screens can navigate, handle back presses, lock the drawer, check
 * permissions and accessibility, show toasts and a volume bar, show banner, interstitial and
 * native ads, and ask whether a helper app is installed.
 */
package com.belnoro.callrecorder;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public interface MainInterface {

    void navigateTo(int id);

    void navigateTo(int id, Bundle bundle);

    void backPress();

    void openNavigationDrawer();

    /**
     * Back-press state as an observable Boolean.
     */
    LiveData<Boolean> getBackFlag();

    void checkDevicePermission();

    void showAccessibilitySettings();

    void checkPermissions();

    void showToastMessage(String message);


    void ShowBanner(String bannerId);

    void HideBanner();

    void showVolumeBar();

    void hideVolumeBar();

    void ShowInterstitial();

    void lockDrawer();

    void unlockDrawer();

    void ShowStartInterstital();

    List<NativeAd> getNativeAdsList();

    boolean isHelperAppInstalled();
}
