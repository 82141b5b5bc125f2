package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_fullscreen_interstitial3 in activity_main, driven by InterstitialHelperNativeAdOnly3.
 */
public class AdMobNativeFullScreenInterstitial3 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial3(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
