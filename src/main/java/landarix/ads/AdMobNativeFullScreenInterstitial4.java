package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_fullscreen_interstitial4 in activity_main, driven by InterstitialHelperNativeAdOnly4.
 */
public class AdMobNativeFullScreenInterstitial4 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial4(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
