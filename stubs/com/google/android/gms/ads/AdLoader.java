/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
 * calls. Ad services are not rebuilt here, so every load fails with "No fill." (code 3) through
 * the SDK's own failure callback, posted on the main looper; no load ever succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    /**
     * Never fills: the ad listener hears one onAdFailedToLoad, later on the main looper.
     */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        AdRequest.failLater(adListener);
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
