package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_fullscreen_interstitial2 in activity_main, driven by InterstitialHelperNativeAdOnly2.
 */
public class AdMobNativeFullScreenInterstitial2 extends AdMobNativeFullScreenInterstitial {

    public AdMobNativeFullScreenInterstitial2(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
