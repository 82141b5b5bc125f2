package landarix.ads;

/**
 * Callbacks from the ad layer to the activity that created the ads through
 * {@link AdManager#createAds}.
 */
public interface IAds {

    void sendNativeAdContent(String content);

    void videoRewarded();

    void videoRewardedInterstitial();

    void onOfferwallAdCredited(int p0, int p1, boolean p2);

    /** A full-screen native ad has opened. */
    void nativeInterstitialOpen();

    /** A full-screen native ad has closed. */
    void nativeInterstitialClose();
}
