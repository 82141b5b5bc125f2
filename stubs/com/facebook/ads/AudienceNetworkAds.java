/*
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads): only the members this app calls.
 * Ad services are not rebuilt here; nothing is ever loaded or filled.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
