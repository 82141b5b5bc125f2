package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.LoadAdError;

/**
 * Full-screen native ad whose listener hears of a failed load without the error. Its subclasses
 * only give each slot in the layout its own class.
 */
public abstract class AdMobNativeFullScreenNoErrorInterstitial extends AdMobNativeFullScreenView {

    private AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;

    public AdMobNativeFullScreenNoErrorInterstitial(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenNoErrorInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set this before the first load; the events below call it without a null check.
     */
    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    public interface AdMobNativeFullScreenInterface {
        void onInterstitalShown();

        void onInterstitialFailedToLoad();

        void onInterstitialLoaded();

        void onInterstitialClosed();

        void OnNativeOpened();
    }

    @Override
    void onAdLoaded() {
        adMobNativeFullScreenInterface.onInterstitialLoaded();
    }

    @Override
    void onAdFailed(LoadAdError adError) {
        adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
    }

    @Override
    void onAdShown() {
        adMobNativeFullScreenInterface.onInterstitalShown();
        adMobNativeFullScreenInterface.OnNativeOpened();
    }

    @Override
    void onAdClosed() {
        adMobNativeFullScreenInterface.onInterstitialClosed();
    }
}
