package landarix.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.LoadAdError;

/**
 * Full-screen native ad whose listener hears the LoadAdError of a failed load. The numbered
 * subclasses only give each slot in the layout its own class.
 */
public abstract class AdMobNativeFullScreenInterstitial extends AdMobNativeFullScreenView {

    private AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;

    public AdMobNativeFullScreenInterstitial(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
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

        void onInterstitialFailedToLoad(LoadAdError adError);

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
        adMobNativeFullScreenInterface.onInterstitialFailedToLoad(adError);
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
