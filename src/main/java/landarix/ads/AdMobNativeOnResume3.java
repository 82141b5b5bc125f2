package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_on_resume3 in activity_main, driven by NativeOnResumeHelper3.
 */
public class AdMobNativeOnResume3 extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeOnResume3(Context context) {
        super(context);
    }

    public AdMobNativeOnResume3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
