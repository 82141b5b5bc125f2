package com.belnoro.callrecorder.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The four permission steps of the setup chain (contacts, phone state, storage, microphone) and
 * the two settings screens. Each request method returns true when its permissions are already
 * granted, else it asks for them with its request code (123 to 126) and returns false;
 * MainActivity.onRequestPermissionsResult goes on with the chain.
 */
public class PermissionUtil {

    private static final String PREFS = "PERMISSION_STATUS";

    private static final int CONTACT_REQUEST = 123;
    private static final int READ_PHONE_STATE_REQUEST = 124;
    private static final int MEDIA_ACCESS_REQUEST = 125;
    private static final int RECORD_AUDIO_REQUEST = 126;
    private static final int DEVICE_SETTINGS_REQUEST = 127;
    private static final int ACCESSIBILITY_SETTINGS_REQUEST = 128;

    private static String[] contactPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    }

    /**
     * From Android 9 on, the incoming number that IncomingCallReceiver reads from the phone-state
     * broadcast is only filled in when the call log may be read too.
     */
    private static String[] readPhoneStatePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * From Android 13 on the system no longer grants storage access, and the media-audio
     * permission stands for it.
     */
    private static String[] mediaAccessPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static String[] recordAudioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean grantedOrRequest(Activity activity, String[] permissions, int requestCode) {
        if (granted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean allPermissionEnabled(Context context) {
        return granted(context, contactPermissions())
                && granted(context, readPhoneStatePermissions())
                && granted(context, mediaAccessPermissions())
                && granted(context, recordAudioPermissions());
    }

    public static boolean contactPermission(Activity activity) {
        return grantedOrRequest(activity, contactPermissions(), CONTACT_REQUEST);
    }

    public static boolean readPhoneStatePermission(Activity activity) {
        return grantedOrRequest(activity, readPhoneStatePermissions(), READ_PHONE_STATE_REQUEST);
    }

    public static boolean mediaAccessPermission(Activity activity) {
        return grantedOrRequest(activity, mediaAccessPermissions(), MEDIA_ACCESS_REQUEST);
    }

    public static boolean recordAudioPermission(Activity activity) {
        return grantedOrRequest(activity, recordAudioPermissions(), RECORD_AUDIO_REQUEST);
    }

    /**
     * The permission actually asked for in place of the given one: on Android 13 and later the
     * storage step asks for media audio.
     */
    private static String requested(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return Manifest.permission.READ_MEDIA_AUDIO;
        }
        return permission;
    }

    /**
     * Remembers that the permission was refused once.
     */
    public static void setShouldShowStatus(Context context, String permission) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }

    private static boolean getRatinaleDisplayStatus(Context context, String permission) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    /**
     * True when the permission is still missing, was refused before, and the system no longer
     * offers a rationale for it, i.e. the user chose "never ask again". A permission never asked
     * for also has no rationale, which is why the stored refusal is needed to tell the two apart.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        String asked = requested(permission);
        if (granted(activity, asked)) {
            return false;
        }
        return getRatinaleDisplayStatus(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, asked);
    }

    /**
     * Opens the accessibility settings (request code 128) and marks them as shown.
     */
    public static void accessibilityTesttings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), ACCESSIBILITY_SETTINGS_REQUEST);
        SharedPreferenceisUtil.getInstance(activity).setAccessibilitySettingsShowed(true);
    }

    /**
     * Opens this app's system settings page (request code 127) and marks it as shown.
     */
    public static void checkDevicePermission(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())), DEVICE_SETTINGS_REQUEST);
        SharedPreferenceisUtil.getInstance(activity).setDeviceSettingsShowed(true);
    }
}
