package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_on_resume2 in activity_main, driven by NativeOnResumeHelper2.
 */
public class AdMobNativeOnResume2 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeOnResume2(Context context) {
        super(context);
    }

    public AdMobNativeOnResume2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
