/*
 * Reads the current call state when a broadcast arrives and reacts only to off-hook, which it
 * logs; ringing and idle do nothing.
 */
package com.belnoro.callrecorder.testres;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The state comes from TelephonyManager at the time of the call, not from the intent's
        // extras.
        int state = telephony.getCallState();

        switch (state){
            case TelephonyManager.CALL_STATE_RINGING:
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("jijijiij","kefk");
                break;
        }
    }

}
