package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_interstitial_rewarded3 in activity_main, driven by InterstitialHelperNativeRewarded3.
 */
public class AdMobNativeInterstitialRewarded3 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeInterstitialRewarded3(Context context) {
        super(context);
    }

    public AdMobNativeInterstitialRewarded3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
