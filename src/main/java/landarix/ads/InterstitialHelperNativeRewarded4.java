/*
 * Handles one native full-screen ad view located by id in the activity's layout, binding it on the
 * first load and forwarding its callbacks to one listener. After setting the listener, a caller
 * starts loading with LoadAllInterstititalsOnStart and calls CallInterstitial when an ad should
 * appear. That call shows the ad if loaded, and otherwise sends another load request and returns
 * false. isLoading reflects an outstanding request, and onBackPressed closes a visible ad and
 * reports that it handled the press.
 */
package landarix.ads;

import android.app.Activity;
import android.util.Log;

import com.belnoro.callrecorder.R;

public class InterstitialHelperNativeRewarded4 {

    // CLASS CONTEXT
    public Activity activityInstance = null;

    // REFERENCE TO ADMOB OBJECT
    AdMobNativeInterstitialRewarded4 adMobNativeInterstitialRewarded4;

    /**
     * Raised before each request and lowered in the loaded or failed callback, so true means a
     * request is still outstanding.
     */
    public boolean isLoading = false;


    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The view field is null until the first load with a non-null activity, so call this only
     * after loading has begun.
     */
    public void closeNativeAdmob(){
        adMobNativeInterstitialRewarded4.CloseInterstititial();
    }

    public InterstitialHelperNativeRewarded4(Activity _activityInstance) {
        activityInstance = _activityInstance;
        long time = System.currentTimeMillis();
    }

    /**
     * Callbacks call this unguarded, so it must be set before any load can complete.
     */
    InterstitialHelperInterface interstitialHelperInterface;

    public void setInterstitialHelperInterface(InterstitialHelperInterface _interstitialHelperInterface) {
        interstitialHelperInterface = _interstitialHelperInterface;
    }

    // Interface for close
    public interface InterstitialHelperInterface {
        void ImageUseInterstitialFinished();
        void InterstitialClosed();
        void InterstitialLoaded();
        void OnNativeOpened();
    }

    public void LoadAllInterstititalsOnStart() {

        // START TO LOAD FULL SCREEN NATIVE
        loadNativeFullScreenInterstitial();

    }

    /**
     * Delegates to CustomNativeInterstitialReadyAnPlayed; true means the ad went on screen now,
     * false means it was not ready and loading was restarted.
     */
    public boolean CallInterstitial(Activity activityInstance, String placement) {
        // IF NATIVE LOADED RETURN TRUE

        if (CustomNativeInterstitialReadyAnPlayed() == true)
            return true;

        return false;
    }

    /**
     * Loads custom native full-screen ad Here we are setting interface and
     * events related with this ad
     */
    private void loadNativeFullScreenInterstitial() {

        // GET INSTACE OF AD
        if (activityInstance == null)
            return;

        // Binding happens on the first call only; later calls reuse the view and just issue
        // another load.
        if (adMobNativeInterstitialRewarded4 == null) {

            adMobNativeInterstitialRewarded4= activityInstance.findViewById(R.id.native_interstitial_rewarded4);
            adMobNativeInterstitialRewarded4.setAdMobNativeFullScreenInterface(new AdMobNativeInterstitialRewarded4.AdMobNativeFullScreenInterface() {

                @Override
                public void onInterstitialLoaded() {
                    Log.e("interstitialRewarded123","native int loaded: ");
                    isLoading = false;
                    // Clearing the flag first means the listener already sees isLoading as false
                    // when notified.
                    interstitialHelperInterface.InterstitialLoaded();
                }

                @Override
                public void onInterstitialClosed() {
                    interstitialHelperInterface.InterstitialClosed();
                    Log.e("interstitialTest123", "onInterstitialClosed: 123 ");

                }

                @Override
                public void onInterstitalShown() {

                }

                @Override
                public void OnNativeOpened() {
                    interstitialHelperInterface.OnNativeOpened();
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    // Only the flag changes on failure; no listener call and no retry follow until
                    // CallInterstitial runs again.
                    isLoading = false;
                    Log.e("!!!!!", "onNativeInterstitialFailedToLoad: " );
                }
            });
        }

        // START TO LOAD
        isLoading = true;

        // No isLoading check guards this, so repeated calls while loading each send another
        // request.
        adMobNativeInterstitialRewarded4.LoadNativeAd(activityInstance, "xxx");

    }

    private boolean CustomNativeInterstitialReadyAnPlayed() {
        if (adMobNativeInterstitialRewarded4 != null && adMobNativeInterstitialRewarded4.isNativeAdLoaded() == true) {
            adMobNativeInterstitialRewarded4.ShowInterstitial();
            return true;
        }
        else {
            loadNativeFullScreenInterstitial();
        }

        return false;
    }

    // returns TRUE if Interstititial was shown and we dont need to respond to onbackpressed
    public boolean onBackPressed() {
        if (adMobNativeInterstitialRewarded4 != null) {
            if (adMobNativeInterstitialRewarded4.isVisible()) {
                // Closing consumes the back press; returning true tells the activity not to handle
                // back itself.
                adMobNativeInterstitialRewarded4.CloseInterstititial();
                return true;
            }
        }
        return false;
    }
}
