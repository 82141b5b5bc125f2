/*
 * Loads an app-open ad and shows it over the activity that last resumed as soon as the load
 * succeeds. The constructor registers the object for the application's activity lifecycle
 * callbacks. onActivityResumed records the resumed activity, and onActivityDestroyed clears it.
 * The load callback reads that shared field at the moment the ad arrives. The isLoading flag keeps
 * fetchAd from starting a second load while one is outstanding.
 */
package landarix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.belnoro.callrecorder.App;
import com.belnoro.callrecorder.BuildConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad and shows it over the resumed activity as soon as it has loaded. It tracks
 * the resumed activity through the application's lifecycle callbacks.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final App app;
    private Activity currentActivity;
    private boolean isLoading = false;

    public AppOpenManager(App app) {
        this.app = app;
        // Activities resumed before this registration are not seen, so currentActivity stays null
        // until the next resume.
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Starts one load unless one is running. When no ad fills, nothing is shown.
     */
    public void fetchAd() {
        if (isLoading) {
            return;
        }
        // This is set before the load starts, so a repeated call returns early. Both callbacks
        // reset it, so after a failure the next fetchAd tries again.
        isLoading = true;
        AppOpenAd.load(app, BuildConfig.AdMob_App_Open, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        isLoading = false;
                        // When no activity is tracked at arrival, the loaded ad is not shown and
                        // not stored anywhere.
                        if (currentActivity != null) {
                            appOpenAd.show(currentActivity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        Log.e("AppOpenManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an older activity behind the current one leaves the reference untouched.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
