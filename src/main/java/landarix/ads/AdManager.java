package landarix.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.belnoro.callrecorder.App;
import com.belnoro.callrecorder.BuildConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's single ad manager. createAds must run after the activity's content view is set,
 * because the full-screen native ads are views of that layout. Every ad is optional: without a
 * loaded ad each call simply shows nothing.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * List natives fill the list rows 1, 4 and 13.
     */
    private static final int NATIVE_LIST_SIZE = 3;

    private static AdManager instance;

    /**
     * Whether the mobile or wifi network is connected; NetworkChangeReceiver keeps it.
     */
    public static MutableLiveData<Boolean> connectionFlag = new MutableLiveData<>();

    /**
     * True once a list native ad has loaded.
     */
    public boolean nativeListLoaded = false;

    private Activity activity;
    private IAds iAds;
    private final List<NativeAd> nativeAdsList = new ArrayList<>();
    NativeAd exitNativeAd;
    private AdView bannerView;

    private InterstitialHelperNativeAdOnly2 interstitial2;
    private InterstitialHelperNativeAdOnly3 interstitial3;
    private InterstitialHelperNativeAdOnly4 interstitial4;
    private InterstitialHelperNativeAdOnly5 interstitial5;
    private InterstitialHelperNativeAdOnly6 interstitial6;
    private NativeOnResumeHelper nativeOnResumeHelper;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts loading the list natives, the exit native, the full-screen natives and the on-resume
     * native for this activity, replacing whatever an earlier activity had.
     */
    public void createAds(Activity activity, IAds iAds) {
        this.activity = activity;
        this.iAds = iAds;
        nativeAdsList.clear();
        nativeListLoaded = false;
        exitNativeAd = null;
        bannerView = null;

        loadNativeList();
        loadExitNativeAd();

        FullScreenNativeEvents events = new FullScreenNativeEvents();
        interstitial2 = new InterstitialHelperNativeAdOnly2(activity);
        interstitial2.setInterstitialHelperInterface(events);
        interstitial2.LoadAllInterstititalsOnStart();
        interstitial3 = new InterstitialHelperNativeAdOnly3(activity);
        interstitial3.setInterstitialHelperInterface(events);
        interstitial3.LoadAllInterstititalsOnStart();
        interstitial4 = new InterstitialHelperNativeAdOnly4(activity);
        interstitial4.setInterstitialHelperInterface(events);
        interstitial4.LoadAllInterstititalsOnStart();
        interstitial5 = new InterstitialHelperNativeAdOnly5(activity);
        interstitial5.setInterstitialHelperInterface(events);
        interstitial5.LoadAllInterstititalsOnStart();
        interstitial6 = new InterstitialHelperNativeAdOnly6(activity);
        interstitial6.setInterstitialHelperInterface(events);
        interstitial6.LoadAllInterstititalsOnStart();

        nativeOnResumeHelper = new NativeOnResumeHelper(activity);
        nativeOnResumeHelper.setInterstitialHelperInterface(events);
        nativeOnResumeHelper.LoadAllInterstititalsOnStart();
    }

    private void loadNativeList() {
        AdLoader adLoader = new AdLoader.Builder(activity, BuildConfig.AdmobNativeList)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        nativeAdsList.add(nativeAd);
                        nativeListLoaded = true;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.e(TAG, "native list failed to load: " + adError.getMessage());
                    }
                })
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), NATIVE_LIST_SIZE);
    }

    private void loadExitNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(activity, BuildConfig.ADMOB_EXIT_NATIVE)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        exitNativeAd = nativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.e(TAG, "exit native failed to load: " + adError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The loaded list natives, empty until one loads; never null.
     */
    public List<NativeAd> getNativeAdsList() {
        return nativeAdsList;
    }

    /**
     * Shows the first loaded full-screen native. When none has loaded, nothing shows and the
     * ones not loading start a new load for a later call.
     */
    public void showInterstitial(boolean startInterstitial) {
        if (interstitial2 == null) {
            return;
        }
        boolean shown = interstitial2.CallInterstitial(activity, "")
                || interstitial3.CallInterstitial(activity, "")
                || interstitial4.CallInterstitial(activity, "")
                || interstitial5.CallInterstitial(activity, "")
                || interstitial6.CallInterstitial(activity, "");
        Log.e(TAG, "showInterstitial: start " + startInterstitial + ", shown " + shown);
        if (!shown) {
            if (!interstitial2.isLoading()) {
                interstitial2.LoadAllInterstititalsOnStart();
            }
            if (!interstitial3.isLoading()) {
                interstitial3.LoadAllInterstititalsOnStart();
            }
            if (!interstitial4.isLoading()) {
                interstitial4.LoadAllInterstititalsOnStart();
            }
            if (!interstitial5.isLoading()) {
                interstitial5.LoadAllInterstititalsOnStart();
            }
            if (!interstitial6.isLoading()) {
                interstitial6.LoadAllInterstititalsOnStart();
            }
        }
    }

    /**
     * Requests a banner at the bottom of the screen, or at the top for "UP". It stays hidden
     * until an ad loads.
     */
    public void showBanner(String position) {
        if (activity == null) {
            return;
        }
        if (bannerView == null) {
            bannerView = new AdView(activity);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(BuildConfig.Admob_Banner);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e(TAG, "banner failed to load: " + adError.getMessage());
                }
            });
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(bannerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | ("UP".equals(position) ? Gravity.TOP : Gravity.BOTTOM)));
        }
        bannerView.setVisibility(View.GONE);
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public boolean haveExitAd() {
        return exitNativeAd != null;
    }

    /**
     * Asks whether to leave, with the exit native ad.
     */
    public void showExitDialog() {
        new ExitDialog(activity).showExitDialog(exitNativeAd);
    }

    /**
     * Asks whether to leave, without an ad.
     */
    public void showNoAdExitDialog() {
        new ExitDialog(activity).showExitDialog(null);
    }

    /**
     * Resumes the banner. When the app comes back from the home key (App.onResumeFlag), shows the
     * on-resume native if one has loaded, else starts loading one.
     */
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
        if (App.onResumeFlag) {
            App.onResumeFlag = false;
            if (nativeOnResumeHelper != null) {
                nativeOnResumeHelper.CallInterstitial(activity, "");
            }
        }
    }

    public void onPause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    /**
     * Load, open and close events of the full-screen natives.
     */
    private class FullScreenNativeEvents implements InterstitialHelperNativeAdOnly2.InterstitialHelperInterface,
            InterstitialHelperNativeAdOnly3.InterstitialHelperInterface,
            InterstitialHelperNativeAdOnly4.InterstitialHelperInterface,
            InterstitialHelperNativeAdOnly5.InterstitialHelperInterface,
            InterstitialHelperNativeAdOnly6.InterstitialHelperInterface,
            NativeOnResumeHelper.InterstitialHelperInterface {

        @Override
        public void ImageUseInterstitialFinished() {
        }

        @Override
        public void InterstitialClosed() {
            iAds.nativeInterstitialClose();
        }

        @Override
        public void InterstitialLoaded() {
        }

        @Override
        public void OnNativeLoaded() {
        }

        @Override
        public void OnNativeOpened() {
            iAds.nativeInterstitialOpen();
        }

        @Override
        public void OnNativeLoadedFailed(LoadAdError adError) {
            Log.e(TAG, "full-screen native failed to load: " + adError.getMessage());
        }
    }
}
