package landarix.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The dialog that asks whether to leave the app; yes closes all of the app's activities.
 */
public class ExitDialog {

    private final Activity activity;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the exit ad in the dialog when AdManager has one loaded.
     */
    public void showExitDialog() {
        showExitDialog(AdManager.getInstance().exitNativeAd);
    }

    /**
     * A null ad gives the plain dialog.
     */
    void showExitDialog(NativeAd exitAd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("No", null);
        if (exitAd != null) {
            builder.setView(AdMobNativeFullScreenView.createNativeAdView(activity, exitAd));
        }
        builder.show();
    }
}
