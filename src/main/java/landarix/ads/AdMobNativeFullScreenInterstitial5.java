package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_fullscreen_interstitial5 in activity_main, driven by InterstitialHelperNativeAdOnly5.
 */
public class AdMobNativeFullScreenInterstitial5 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial5(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
