package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_on_resume4 in activity_main, driven by NativeOnResumeHelper4.
 */
public class AdMobNativeOnResume4 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeOnResume4(Context context) {
        super(context);
    }

    public AdMobNativeOnResume4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
