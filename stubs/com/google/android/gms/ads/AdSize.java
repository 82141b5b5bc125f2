/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
 * calls. Ad services are not rebuilt here, so every load fails with "No fill." (code 3) through
 * the SDK's own failure callback, posted on the main looper; no load ever succeeds.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
