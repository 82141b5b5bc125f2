/*
 * Runs on each connectivity broadcast this receiver gets; any exception or error raised during the
 * check is swallowed, leaving the flag at its previous value.
 */
package landarix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Updates {@link AdManager#connectionFlag} with whether the mobile or wifi network is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device does not support, which is
            // why both results are null-checked.
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network alone is enough: wifi CONNECTED with mobile null gives true, while
            // states such as CONNECTING count as not connected.
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                Log.e("internet", "onReceive:  internet connected" );
                AdManager.connectionFlag.setValue(new Boolean(true));
            } else {
                Log.e("internet", "onReceive: no internet connection");
                AdManager.connectionFlag.setValue(new Boolean(false));
            }
        } catch (Exception | Error ignored) {

        }
    }
}
