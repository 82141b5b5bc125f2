/*
 * Wraps the private preferences file STATE_DATA behind a single shared instance. Every setter
 * writes through one editor kept for the object's lifetime and applies the change at once. Every
 * getter reads with a per-key default, and all but isAppLock fall back to that same default when
 * prefs is null.
 */
package com.belnoro.callrecorder.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceisUtil {

    static SharedPreferenceisUtil singleton;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    public static final String STATE_DATA = "STATE_DATA";



    /**
     * The context from the first call is kept for good, and contexts passed in later calls are
     * ignored.
     */
    public static SharedPreferenceisUtil getInstance(Context contex) {
        if (singleton == null) {
            singleton = new SharedPreferenceisUtil(contex);
        }
        return singleton;
    }

    private SharedPreferenceisUtil(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(STATE_DATA, Context.MODE_PRIVATE);
        // One editor serves all setters. apply updates the in-memory values at once and writes
        // them to disk in the background.
        editor = prefs.edit();
    }

    public void setAppLock(boolean isActiv){
        editor.putBoolean("isAppLock",isActiv);
        editor.apply();
    }
    /**
     * Returns false when the value was never set, but true if prefs is null.
     */
    public boolean isAppLock(){
        if(prefs!=null)
        return prefs.getBoolean("isAppLock",false);
        else return true;
    }
    public void setPass(String pass){
        editor.putString("password",pass);
        editor.apply();
    }
    public String getPass(){
        String defaultVal = "";
        if(prefs!=null)
            return prefs.getString("password",defaultVal);
        else return defaultVal;
    }
    public void setDeviceSettingsShowed(boolean isShowed){
        editor.putBoolean("deviceSettings",isShowed);
        editor.apply();
    }
    public boolean isDeviceSettingsShowed(){
        boolean defaultVal = false;
        if(prefs!=null)
            return prefs.getBoolean("deviceSettings",defaultVal);
        else
            return defaultVal;
    }
    public void setAccessibilitySettingsShowed(boolean isShowed){
        editor.putBoolean("accessibilitySettings",isShowed);
        editor.apply();
    }
    public boolean isAccessibilitySettingsShowed(){
        boolean defaultVal = false;
        if(prefs!=null)
            return prefs.getBoolean("accessibilitySettings",defaultVal);
        else
            return defaultVal;
    }

    public void setEnableCallRecorder(boolean isEnable){
        editor.putBoolean("enableCallRecorder",isEnable);
        editor.apply();
    }
    /**
     * Defaults to true, so recording counts as enabled until it is set to false.
     */
    public boolean isEnableCallRecorder(){
        boolean defaultVal = true;
        if(prefs!=null)
            return prefs.getBoolean("enableCallRecorder",defaultVal);
        else
            return defaultVal;
    }
    /**
     * Reads the current count and stores it plus one. Since the unset default is 1, the first call
     * stores 2, and n calls leave n + 1.
     */
    public void setRunCount(){
        editor.putInt("runCount",getRunCount()+1);
        editor.apply();
    }
    public int getRunCount(){
        int defaultVal = 1;
        if(prefs!=null)
            return prefs.getInt("runCount",defaultVal);
        else
            return defaultVal;
    }
    public void setAutostartEnabled(boolean isAutostartEnabled) {
        editor.putBoolean("autostartEnabled", isAutostartEnabled);
        editor.apply();
    }
    public boolean isAutostartEnabled() {
        boolean defaultVal = false;
        if(prefs!=null)
            return prefs.getBoolean("autostartEnabled", defaultVal);
        else
            return defaultVal;
    }
}
