/*
 * Remembers whether one fixed companion package is installed, and keeps that answer in a lazily
 * created shared instance. CheckForCallRecordingHelper does the lookup and stores the answer,
 * while isHelperInstalled only reads the stored flag. That flag is false until a check has run,
 * and after that it reflects the latest check, not the current state of the device.
 */
package com.belnoro.callrecorder.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class HelperClass {
    private static final String PACKAGE_NAME = "com.callrecorder.callrecorderfree.helper";

    boolean helperInstalled = false;
    private Activity mActivity;
    public static HelperClass singleton;

    public static HelperClass getInstance() {
        if (singleton == null) {
            singleton = new HelperClass();
        }
        return singleton;
    }
    public void CheckForCallRecordingHelper(final Activity activity) {
            mActivity =activity;
        if (!isPackageInstalled(PACKAGE_NAME, activity.getPackageManager())) {
            helperInstalled = false;
        } else {
            helperInstalled = true;
        }

    }


    /**
     * Any returned package info counts as installed, and a NameNotFoundException means the package
     * is not installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isHelperInstalled() {
        return helperInstalled;
    }

}
