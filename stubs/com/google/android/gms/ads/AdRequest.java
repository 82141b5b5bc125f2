/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
 * calls. Ad services are not rebuilt here, so every load fails with "No fill." (code 3) through
 * the SDK's own failure callback, posted on the main looper; no load ever succeeds.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** The error every load in this stand-in ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Tells the listener, later on the main looper, that the load found no ad. */
    static void failLater(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(noFill());
            }
        });
    }

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
