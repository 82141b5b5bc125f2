package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_interstitial_rewarded2 in activity_main, driven by InterstitialHelperNativeRewarded2.
 */
public class AdMobNativeInterstitialRewarded2 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeInterstitialRewarded2(Context context) {
        super(context);
    }

    public AdMobNativeInterstitialRewarded2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
