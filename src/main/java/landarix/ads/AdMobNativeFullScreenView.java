package landarix.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * A native ad shown full screen over the activity. It stays gone until ShowInterstitial, then
 * covers the screen with the loaded ad and a close button. Subclasses pass the load, show and
 * close events on to their own listener interface.
 */
public abstract class AdMobNativeFullScreenView extends FrameLayout {

    private NativeAd nativeAd;

    public AdMobNativeFullScreenView(Context context) {
        super(context);
    }

    public AdMobNativeFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract void onAdLoaded();

    abstract void onAdFailed(LoadAdError adError);

    abstract void onAdShown();

    abstract void onAdClosed();

    /**
     * Requests one ad. The result arrives later, on the main thread, through the listener.
     */
    public void LoadNativeAd(Activity activity, String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        onAdLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        onAdFailed(adError);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNativeAdLoaded() {
        return nativeAd != null;
    }

    /**
     * Does nothing unless an ad has loaded.
     */
    public void ShowInterstitial() {
        if (nativeAd == null) {
            return;
        }
        removeAllViews();
        setBackgroundColor(Color.WHITE);
        // Keeps touches from reaching the screen below.
        setClickable(true);
        addView(createNativeAdView(getContext(), nativeAd));

        Button close = new Button(getContext());
        close.setText("X");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseInterstititial();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        setVisibility(VISIBLE);
        onAdShown();
    }

    /**
     * Hides a shown ad and drops it, so the next show needs a new load. Does nothing when no ad
     * is shown.
     */
    public void CloseInterstititial() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        removeAllViews();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        onAdClosed();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Builds a view showing the ad's headline, media, body and call to action.
     */
    static NativeAdView createNativeAdView(Context context, NativeAd nativeAd) {
        NativeAdView adView = new NativeAdView(context);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        MediaView media = new MediaView(context);
        TextView body = new TextView(context);
        body.setText(nativeAd.getBody());
        Button callToAction = new Button(context);
        callToAction.setText(nativeAd.getCallToAction());

        column.addView(headline);
        column.addView(media);
        column.addView(body);
        column.addView(callToAction);
        adView.addView(column);

        adView.setHeadlineView(headline);
        adView.setMediaView(media);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
