/*
 * Runs a started service that, while alive, listens for phone state broadcasts and hands them to
 * an IncomingCallReceiver. The static helpers start and stop it from any Context, and the static
 * `service` field is how they tell whether it is running. onStartCommand sets that field and
 * registers the receiver, and onDestroy unregisters it. The field is cleared only in StopService,
 * not in onDestroy.
 */
package com.belnoro.callrecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belnoro.callrecorder.receiver.IncomingCallReceiver;

public class CallHandlerService extends Service {
    /**
     * Static handle, set on bind and on every start and cleared only by StopService.
     * StartServiceIfNull starts the service only while it is null.
     */
    public static CallHandlerService service;
    /**
     * Non-null exactly while the receiver is registered: registerBroadcast sets it and
     * UnRegiserBroadcast clears it after unregistering.
     */
    IncomingCallReceiver phoneStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {

        service = this;
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("LiveService", "LiveService on startCommand");
        service = this;
        registerBroadcast();

        // START_STICKY asks the system to recreate the service after it is killed, so
        // onStartCommand runs again and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("Service stops","live service stops");
        // Unregistering here keeps the receiver from outliving the service's Context.
        UnRegiserBroadcast();
        super.onDestroy();
    }

    /**
     * Because only StopService clears the handle, a service that was destroyed some other way
     * still counts as running here.
     */
    public static void StartServiceIfNull(Context context) {
        if (service == null) {
            Log.e("Service_starts", "live service cause null");
            context.startService(new Intent(context, CallHandlerService.class));

        } else {
            Log.e("Service_starts", "live service not start cause its not null");
        }
    }




    /**
     * Always sends a start request; repeated starts reach onStartCommand, where registerBroadcast
     * returns early if a receiver is already registered.
     */
    public static void StartService(Context context) {
            Log.e("Service_starts", "live service cause start");
            context.startService(new Intent(context, CallHandlerService.class));

    }

    /**
     * Stops through both the live instance and the Context, ignoring exceptions from either, and
     * then clears the handle in every case.
     */
    public static void StopService(Context context) {
        try {
            if (service != null) {
                service.stopSelf();
            }
        } catch (Exception e) {
        }
        try {
            context.stopService(new Intent(context, CallHandlerService.class));
        } catch (Exception e) {
        }
        service = null;
        Log.e("Service stop", "stopsservice called");

    }

    /**
     * Listens for phone state change broadcasts while the service runs; IncomingCallReceiver handles
     * them. A further start keeps the receiver already registered.
     */
    private void registerBroadcast() {
        if (phoneStateReceiver != null) return;
        phoneStateReceiver = new IncomingCallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * A second call only logs, because the field is already null.
     */
    public void UnRegiserBroadcast() {
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        Log.e("receiver unregistred", "lcokscreen receiver unregistred");

    }


}
