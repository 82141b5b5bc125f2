/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
 * calls. Ad services are not rebuilt here, so every load fails with "No fill." (code 3) through
 * the SDK's own failure callback, posted on the main looper; no load ever succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never fills: the ad listener hears onAdFailedToLoad later on the main looper.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.failLater(adListener);
    }

    public void pause() {
    }

    public void resume() {
    }
}
