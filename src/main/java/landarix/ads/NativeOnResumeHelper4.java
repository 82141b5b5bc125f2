/*
 * Wraps a native full-screen ad view from the given activity's layout so callers can load it, show
 * it once it is ready, and close it. On the first load the view is looked up and given a listener,
 * which relays loaded, closed and opened events to the caller's InterstitialHelperInterface.
 * isLoading is raised when a load is requested and lowered by the load-success or load-failure
 * callback. A helper interface must be set before those events arrive, and closeNativeAdmob
 * depends on an earlier load attempt having set the view field.
 */
package landarix.ads;

import android.app.Activity;
import android.util.Log;

import com.belnoro.callrecorder.R;

public class NativeOnResumeHelper4  {

    /**
     * Assigned by the constructor; when null, loading is skipped and the ad view is never looked
     * up.
     */
    public Activity activityInstance = null;
    /**
     * Null until the first load, then the view with id native_on_resume4 from activityInstance's
     * layout.
     */
    AdMobNativeOnResume4 adMobNativeOnResume4;
    public boolean isLoading = false;
    InterstitialHelperInterface interstitialHelperInterface;


    public NativeOnResumeHelper4(Activity activity) {
        activityInstance = activity;
        System.currentTimeMillis();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void closeNativeAdmob() {
        adMobNativeOnResume4.CloseInterstititial();
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface helperInterface) {
        interstitialHelperInterface = helperInterface;
    }

    public void LoadAllInterstititalsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * Neither argument is read; true means a loaded ad was shown here, false means a fresh load
     * was started instead.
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

            // The view lookup and listener setup run once, and later loads reuse both.
            if (adMobNativeOnResume4 == null) {
                adMobNativeOnResume4 = activityInstance.findViewById(R.id.native_on_resume4);

                AdMobNativeOnResume4.AdMobNativeFullScreenInterface adMobNativeFullScreenInterface =
                        new AdMobNativeOnResume4.AdMobNativeFullScreenInterface() {
                            @Override
                            public void onInterstitialFailedToLoad() {
                                isLoading = false;
                                Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");


                            }

                            @Override
                            public void onInterstitialLoaded() {
                                Log.e("interstitialRewarded123", "native int loaded: ");
                                isLoading = false;
                                // The registered interface is used without a null check, so
                                // setInterstitialHelperInterface must run before any load
                                // completes.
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
                adMobNativeOnResume4.setAdMobNativeFullScreenInterface(adMobNativeFullScreenInterface);
            }


            // Raised on every load request, even while one is already pending, since isLoading is
            // never checked before loading.
            isLoading = true;

            adMobNativeOnResume4.LoadNativeAd(activityInstance, "ca-app-pub-0000000000000000/0000000000");
        }
    }

    /**
     * Example: with nothing loaded yet the view is null, so a load begins and false is returned;
     * after onInterstitialLoaded, the next call shows the ad and returns true.
     */
    private boolean CustomNativeInterstitialReadyAnPlayed() {
        if (adMobNativeOnResume4 != null && adMobNativeOnResume4.isNativeAdLoaded()) {
            adMobNativeOnResume4.ShowInterstitial();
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
     * True only when the visible ad view was just closed, letting the caller consume the back
     * press; false leaves normal back handling in place.
     */
    public boolean onBackPressed() {
        if (adMobNativeOnResume4 != null) {
            if (adMobNativeOnResume4.isVisible()) {
                adMobNativeOnResume4.CloseInterstititial();
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

}
