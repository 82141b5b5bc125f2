/*
 * Wraps a native full-screen ad view from the given activity's layout so callers can load it, show
 * it once it is ready, and close it. The view is looked up and given a listener lazily on the
 * first load, and that listener forwards loaded, closed and opened events to the caller's
 * InterstitialHelperInterface. isLoading becomes true when a load is requested and false again in
 * the load-success or load-failure callback. setInterstitialHelperInterface must be called before
 * those events arrive, and closeNativeAdmob needs an earlier load attempt so the view field is
 * set.
 */
package landarix.ads;

import android.app.Activity;
import android.util.Log;

import com.belnoro.callrecorder.R;

public class NativeOnResumeHelper3 {

    /**
     * Set once by the constructor; when null, loading does nothing and the ad view is never looked
     * up.
     */
    public Activity activityInstance = null;
    /**
     * Stays null until the first load, then holds the view with id native_on_resume3 from
     * activityInstance's layout.
     */
    AdMobNativeOnResume3 adMobNativeOnResume3;
    public boolean isLoading = false;
    InterstitialHelperInterface interstitialHelperInterface;


    public NativeOnResumeHelper3(Activity activity) {
        activityInstance = activity;
        System.currentTimeMillis();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void closeNativeAdmob() {
        adMobNativeOnResume3.CloseInterstititial();
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface helperInterface) {
        interstitialHelperInterface = helperInterface;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * The activity and placement arguments are not read; the result is true only when a loaded ad
     * was shown by this call, and false when a new load was started instead.
     */
    public boolean CallInterstitial(Activity activity, String PlacementId) {
        if (CustomNativeInterstitialReadyAnPlayed()) {
            return true;
        } else {
            return false;
        }

    }

    private void loadNativeFullScreenInterstitial() {
        if (activityInstance != null) {

            // The lookup and listener setup happen only once, so later loads reuse the same view
            // and listener.
            if (adMobNativeOnResume3 == null) {
                adMobNativeOnResume3 = activityInstance.findViewById(R.id.native_on_resume3);

                AdMobNativeOnResume3.AdMobNativeFullScreenInterface adMobNativeFullScreenInterface =
                        new AdMobNativeOnResume3.AdMobNativeFullScreenInterface() {
                            @Override
                            public void onInterstitialFailedToLoad() {
                                isLoading = false;
                                Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");


                            }

                            @Override
                            public void onInterstitialLoaded() {
                                Log.e("interstitialRewarded123", "native int loaded: ");
                                isLoading = false;
                                // The registered interface is called without a null check, so a
                                // helper interface must be set before any load completes.
                                interstitialHelperInterface.InterstitialLoaded();

                            }


                            @Override
                            public void onInterstitalShown() {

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

                        };
                adMobNativeOnResume3.setAdMobNativeFullScreenInterface(adMobNativeFullScreenInterface);
            }


            // Set on every load request, including repeat requests while one is pending, because
            // nothing here checks isLoading before loading again.
            isLoading = true;

            adMobNativeOnResume3.LoadNativeAd(activityInstance, "ca-app-pub-0000000000000000/0000000000");
        }
    }



    /**
     * Example: on the first call the view is null, so a load starts and false is returned; once
     * onInterstitialLoaded has fired, the next call shows the ad and returns true.
     */
    private boolean CustomNativeInterstitialReadyAnPlayed() {
        if (adMobNativeOnResume3 != null && adMobNativeOnResume3.isNativeAdLoaded()) {
            adMobNativeOnResume3.ShowInterstitial();
            return true;
        } else {
            loadNativeFullScreenInterstitial();
            return false;
        }
    }

    public interface InterstitialHelperInterface {
         void ImageUseInterstitialFinished();
        void InterstitialClosed();

        void InterstitialLoaded();

        void OnNativeOpened();
    }

    /**
     * Returns true only when the ad view was visible and has been closed, so the caller can
     * consume the back press; false lets normal back handling continue.
     */
    public boolean onBackPressed() {
        if (adMobNativeOnResume3 != null) {
            if (adMobNativeOnResume3.isVisible()) {
                adMobNativeOnResume3.CloseInterstititial();
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

}
