/*
 * CallReceiver is registered when the service is created and unregistered when it is destroyed, so
 * it gets phone-state broadcasts only while the service exists. onBind returns null, so the
 * service can be started but not bound.
 */
package com.belnoro.callrecorder.testres;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Keeps CallReceiver registered for phone-state changes while the service runs.
 */
public class CallService extends Service {

    private CallReceiver callReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        callReceiver = new CallReceiver();
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        super.onDestroy();
    }
}
