/*
 * Application subclass that, when the process starts, initializes two ad SDKs, keeps itself as a
 * static instance and creates an app-open ad manager that starts loading an ad. Its public static
 * fields hold process-wide state that any class can read or write.
 */
package com.belnoro.callrecorder;

import android.app.Application;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import landarix.ads.AppOpenManager;
import landarix.ads.AppOpenManagerResume;

public class App extends Application {

    public static boolean rateDialog = false;
    public static AppOpenManager appOpenManager;
    public static AppOpenManagerResume appOpenManagerResume;
    private static App instance;
    public static boolean onCreatedShowed = false;

    public static boolean onResumeFlag = false;
    public static boolean soundIsPlayingFlag = false;


    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);


        // Only the first onCreate stores the instance, so getInstance returns null until then.
        if (instance == null) {
            Log.e("global!!!", "onCreate: create global instance");
            instance = this;
        }

        // The completion listener is empty, so nothing here waits for or reacts to the
        // initialization result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
        // Loading starts right after the manager is created.
        appOpenManager.fetchAd();

    }


    public static App getInstance() {
        Log.e("global!!!", "get global instance");
        return instance;
    }


}
