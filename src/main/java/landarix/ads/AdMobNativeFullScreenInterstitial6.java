package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_fullscreen_interstitial6 in activity_main, driven by InterstitialHelperNativeAdOnly6.
 */
public class AdMobNativeFullScreenInterstitial6 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial6(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
