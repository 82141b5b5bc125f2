/*
 * Loads, shows and closes one full-screen native ad view found in the hosting activity's layout.
 * LoadAllInterstititalsOnStart looks up the view once, attaches a listener that forwards load,
 * fail, open and close events to the InterstitialHelperInterface, and starts a load.
 * CallInterstitial shows the ad only once it is loaded, and onBackPressed closes it when it is
 * visible. Set the listener before loading, since the forwarding callbacks call it directly.
 */
package landarix.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.belnoro.callrecorder.R;

public class InterstitialHelperNativeAdOnly6 {

    public Activity activityInstance = null;
    AdMobNativeFullScreenInterstitial6 adMobNativeFullScreenInterstitial;
    InterstitialHelperInterface interstitialHelperInterface;
    /**
     * True from the start of a load until the view reports loaded or failed; closing the ad does
     * not change it.
     */
    public boolean isLoading = false;


    public InterstitialHelperNativeAdOnly6(Activity activityInstance) {
        this.activityInstance = activityInstance;
        System.currentTimeMillis();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Assumes a load has already run, since only loading assigns the view field.
     */
    public void closeNativeAdmob() {
        adMobNativeFullScreenInterstitial.CloseInterstititial();
    }


    public void setInterstitialHelperInterface(InterstitialHelperInterface interstitialHelperInterface) {
        this.interstitialHelperInterface = interstitialHelperInterface;
    }

    public interface InterstitialHelperInterface {
        void  ImageUseInterstitialFinished();
        void InterstitialClosed();

        void OnNativeLoaded();
        void OnNativeOpened();
        void OnNativeLoadedFailed(LoadAdError adError);
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * True only when a loaded ad was just shown; false means nothing was shown and no new load is
     * started.
     */
    public boolean CallInterstitial(Activity activity, String adUnitName) {
        if (CustomNativeInterstitialReadyAnPlayed()) {
            return true;
        }
        return false;
    }



    private void loadNativeFullScreenInterstitial() {

        if (activityInstance != null) {

            // The view and its listener are set up once; later calls reuse them and only start
            // another load.
            if(adMobNativeFullScreenInterstitial == null){
                // Looks up the view by id in the activity's current layout, which must already
                // contain it.
                adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial6);
                adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial6.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitalShown() {

                    }

                    @Override
                    public void onInterstitialFailedToLoad(LoadAdError adError) {
                        interstitialHelperInterface.OnNativeLoadedFailed(adError);
                        isLoading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");
                    }

                    @Override
                    public void onInterstitialLoaded() {
                        interstitialHelperInterface.OnNativeLoaded();
                        Log.e("interstitialTest123", "native int loaded: ");
                        isLoading = false;
                    }

                    @Override
                    public void onInterstitialClosed() {
                        interstitialHelperInterface.InterstitialClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");
                    }

                    @Override
                    public void OnNativeOpened() {
                        interstitialHelperInterface.OnNativeOpened();
                    }
                });
            }
            isLoading = true;
            adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        }

    }

    private boolean CustomNativeInterstitialReadyAnPlayed() {
        // Showing is a side effect of this check, so a true result means the ad is now on screen.
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            return true;
        }
        return false;
    }


    /**
     * True when a visible ad was closed, so the caller can treat the back press as handled; false
     * before any load.
     */
    public boolean onBackPressed() {
        if (adMobNativeFullScreenInterstitial != null) {
            if (adMobNativeFullScreenInterstitial.isVisible()) {
                adMobNativeFullScreenInterstitial.CloseInterstititial();
                return  true;
            }
        }
        return false;
    }
}
