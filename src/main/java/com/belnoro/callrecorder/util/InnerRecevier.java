package com.belnoro.callrecorder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnoro.callrecorder.App;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS. When the home or recent-apps key closed them, the app is
 * going to the background, so App.onResumeFlag is set for the ad layer to see when it comes back.
 */
public class InnerRecevier extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                App.onResumeFlag = true;
            }
        }
    }
}
