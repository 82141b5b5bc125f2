package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_interstitial_rewarded in activity_main, driven by InterstitialHelperNativeRewarded.
 */
public class AdMobNativeInterstitialRewarded extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeInterstitialRewarded(Context context) {
        super(context);
    }

    public AdMobNativeInterstitialRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
