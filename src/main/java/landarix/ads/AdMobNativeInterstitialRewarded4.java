package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_interstitial_rewarded4 in activity_main, driven by InterstitialHelperNativeRewarded4.
 */
public class AdMobNativeInterstitialRewarded4 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeInterstitialRewarded4(Context context) {
        super(context);
    }

    public AdMobNativeInterstitialRewarded4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
