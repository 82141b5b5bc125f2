package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view with id native_on_resume in activity_main, driven by NativeOnResumeHelper.
 */
public class AdMobNativeOnResume extends AdMobNativeFullScreenNoErrorInterstitial {

    public AdMobNativeOnResume(Context context) {
        super(context);
    }

    public AdMobNativeOnResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
