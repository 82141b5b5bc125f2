/*
 * Hosts the app's main screen: it sets up the toolbar, the navigation drawer, the NavController,
 * the ads through AdManager, and implements MainInterface so fragments can navigate, run the
 * permission chain, show the volume bar and observe back requests. onCreate wires things in a
 * fixed order: ads and helper check, ViewModel, navigation, app-lock redirect, service start,
 * volume bar, weekly reminder alarms and receivers, and at the end a hand-off to the helper app
 * when it is installed. Permissions are asked as a chain (contacts, phone state, storage, audio);
 * each step continues from the previous one or from onRequestPermissionsResult. Both the hardware
 * back key and fragments go through back(). The three receivers registered in onCreate are
 * unregistered in onDestroy.
 */
package com.belnoro.callrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.belnoro.callrecorder.receiver.IncomingCallReceiver;
import com.belnoro.callrecorder.review.RateManager;
import com.belnoro.callrecorder.testres.CallService;
import com.belnoro.callrecorder.util.HelperClass;
import com.belnoro.callrecorder.util.InnerRecevier;
import com.belnoro.callrecorder.util.NotifReceiver;
import com.belnoro.callrecorder.util.PermissionUtil;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import landarix.ads.AdManager;
import landarix.ads.ExitDialog;
import landarix.ads.IAds;
import landarix.ads.NetworkChangeReceiver;

/**
 * Also acts as the IAds callback target for AdManager, which is why the ad callbacks at the end
 * are overridden here, several of them with empty bodies.
 */
public class MainActivity extends AppCompatActivity implements MainInterface, IAds {
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    private DrawerLayout drawer;


    NavigationView navigationView;
    private MainViewModel viewModel;
    public static boolean showedPermission = false;


    Context context;
    public static boolean showedAdd = false;
    private RateManager rateManager;


    /**
     * Back request signal for the call detail screen; fragments read it through getBackFlag, and
     * back() pulses it true then false.
     */
    MutableLiveData<Boolean> backFlag;

    /**
     * Holds whatever list AdManager returned on the last getNativeAdsList call.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    /**
     * Preferences named "RATE_MANAGER_DATA"; the star listener writes the "isRated" key here.
     */
    SharedPreferences ratePref;
    ReviewManager manager;
    /**
     * Static, so it outlives this instance; rate() without forceShow shows nothing unless this is
     * true.
     */
    public static boolean firstOnResume = true;


    SeekBar volumeBar;
    ImageView volumeMax, volumeMin;


    /**
     * Made visible or gone by showVolumeBar and hideVolumeBar, which fragments call through
     * MainInterface.
     */
    ConstraintLayout volumeBarContainer;


    BroadcastReceiver mNetworkReceiver;

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in registerInnerReceiver and unregistered in
     * onDestroy.
     */
    InnerRecevier innerReceiver;
    /**
     * Registered for PHONE_STATE broadcasts in onCreate only while null; onDestroy unregisters it
     * and sets it back to null.
     */
    IncomingCallReceiver phoneStateReceiver2;

    /**
     * Package launched by startNewActivity when isHelperAppInstalled reports the helper present.
     */
    static final String PACKAGE_NAME = "com.callrecorder.callrecorderfree.helper";
    HelperClass helperClass;

    private int interstitialCount = 0;
    private AdView AdviewExitBanner;
    private ExitDialog exitDialog;
    private InterstitialAd interstitialAd;
    AdManager adManager;

    private AdLoader adLoader;


    /**
     * The order matters: views and the NavController must exist before setNavView, navigateTo and
     * setVolumeBar use them, and receivers are registered before the possible finish() at the end,
     * so onDestroy always has them to unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adManager = AdManager.getInstance();
        // Passes this activity both as the Activity and as the IAds listener, so ad events come
        // back to the overrides further down.
        adManager.createAds(this, this);
        helperClass = HelperClass.getInstance();
        // The helper check runs here early and again in isHelperAppInstalled at the end of
        // onCreate.
        helperClass.CheckForCallRecordingHelper(this);


        App.onResumeFlag = false;
        context = this;

        // The ViewModel is scoped to this activity, so fragments that ask the same activity for
        // MainViewModel get this instance and see isAllPErmissionEnabled changes.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.initializeViewModel(this);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // nav_home is the only top-level destination; with the drawer attached, the toolbar shows
        // the drawer toggle there and an up arrow on other screens.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home)
                .setDrawerLayout(drawer)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        backFlag = new MutableLiveData<>();
        // Starts as false so an observer that reads the current value sees no pending back
        // request.
        backFlag.setValue(new Boolean(false));

        // Must run after setupWithNavController: NavigationView keeps a single item listener, so
        // this call replaces the one NavigationUI installed. The default case in setNavView then
        // does the plain navigation itself.
        setNavView();

        exitDialog = new ExitDialog(this);

        rateManager = new RateManager(this);
        // Records this launch with RateManager, whose canShowReview later decides whether back on
        // the home screen offers the rating dialog.
        rateManager.setSessionCount();

        ratePref = getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        manager = ReviewManagerFactory.create(this);

        setStatusBar();
        // With app lock on, the first screen is replaced by the security screen, and the "reason"
        // argument "check_pass" is passed to it.
        if (SharedPreferenceisUtil.getInstance(this).isAppLock()) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", "check_pass");
            navigateTo(R.id.action_nav_to_security_with_popup, bundle);
        }

        // CallService is started on every onCreate, not only on the first launch.
        startService(new Intent(this, CallService.class));


        Date date = Calendar.getInstance().getTime();
        // Date getters are offset: getYear counts from 1900 and getMonth starts at 0, hence the
        // +1900 and +1 so the log shows calendar values.
        Log.e("DateTest123", "onCreate: year: " + (date.getYear() + 1900) + " mont: " + (date.getMonth() + 1) + "  day: " + date.getDate() + " hour: " + date.getHours() + " min: " + date.getMinutes() + " s: " + date.getSeconds());


        // The run count only grows on launches where every permission is already granted.
        if (PermissionUtil.allPermissionEnabled(this)) {
            SharedPreferenceisUtil.getInstance(this).setRunCount();
        }


        volumeBarContainer = findViewById(R.id.volume_bar_container);
        volumeBar = findViewById(R.id.volume_bar);
        volumeMin = findViewById(R.id.volume_min);
        volumeMax = findViewById(R.id.volume_max);
        // Needs the four views found just above; it also syncs the bar to the current music
        // volume.
        setVolumeBar();

        // notification alarm
        boolean alarmUp = (PendingIntent.getBroadcast(getApplicationContext(), 777778, new Intent(this, NotifReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        if (alarmUp) {

            // app already has the alarm set
            Log.e("alarm", "App already have alarm");
            // When the alarm exists, the delayed runnable does nothing, so existing alarms are
            // left as they are.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                }
            };
            handler.postDelayed(r, 3000);


        } else {
            // app does not have the alarm set yet
            Log.e("alarm", "App does not have have alarm");
            Handler handler = new Handler();
            // Three seconds after start, two weekly alarms are scheduled: ActionDate(false) (the
            // Tuesday-based time) under 777778 and ActionDate(true) (the Friday-based time) under
            // 777779.
            Runnable r = new Runnable() {
                public void run() {
                    SetNotification(ActionDate(false), 777778);
                    SetNotification(ActionDate(true), 777779);
                }
            };
            handler.postDelayed(r, 3000);

        }

        // The null check keeps a second registration from happening if phoneStateReceiver2 is
        // already set.
        if (phoneStateReceiver2 == null) {
            phoneStateReceiver2 = new IncomingCallReceiver();
            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
            Log.e("AccessibilityServide123", "onCreate: ");
            registerReceiver(phoneStateReceiver2, phoneStateFilter);
        }

        registerInnerReceiver();

        registerNetworkChanges();

        // When the helper is installed, the user is sent to it and this activity finishes; its
        // receivers are released by onDestroy as usual.
        if (isHelperAppInstalled()) {
            startNewActivity(this, PACKAGE_NAME);
            Toast.makeText(this, "Opening helper app...", Toast.LENGTH_SHORT).show();
            finish();

        }


    }

    /**
     * Uses the helper's launch intent when the package manager has one, and otherwise opens its
     * store details page through a market: URI. FLAG_ACTIVITY_NEW_TASK lets the start work from
     * any Context, not only an Activity.
     */
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launcher category is added only below API 33 and only to a real launch intent, never
        // to the store fallback.
        if (intent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (intent == null) {
            // Bring user to the market
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));

        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp uses mAppBarConfiguration so that on nav_home it opens the drawer; the super
        // call covers the case where navigation does nothing.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public void lockDrawer() {
        // Keeps the drawer shut and ignores swipes until unlockDrawer is called.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public void unlockDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    @Override
    public void navigateTo(int id) {
        // Every Exception or Error is swallowed, so an action that is not valid from the current
        // destination has no effect and is not reported.
        try {
            navController.navigate(id);
        } catch (Exception | Error e) {

        }
    }

    @Override
    public void navigateTo(int id, Bundle bundle) {
        try {
            navController.navigate(id, bundle);
        } catch (Exception | Error e) {

        }


    }




    @Override
    public List<NativeAd> getNativeAdsList() {
        // Replaces the cached list with AdManager's current one on each call.
        mNativeAds = adManager.getNativeAdsList();
        return mNativeAds;
    }


    /**
     * Volume keys change the volume on ACTION_DOWN only, but return true for both down and up, so
     * the system does not also apply its own volume change. Each change then resyncs the seek bar.
     * Back is routed to back(), and other keys or any thrown failure fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            int action = event.getAction();

            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                        setCurrentVolume(audio);
                        Log.e("VolumeTest123", "onKeyDown: down");
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN) {
                        audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);

                        setCurrentVolume(audio);
                        Log.e("VolumeTest123", "onKeyDown: up");

                    }
                    return true;

                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;

                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (StackOverflowError e) {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            return super.onKeyDown(keyCode, event);

        }

    }



    /**
     * Handles back in this order: close the drawer if it is open; on nav_home show the rating
     * dialog or the exit panel; on nav_call_detail signal the fragment through backFlag instead of
     * popping; otherwise pop the back stack. A null NavController or destination makes it do
     * nothing.
     */
    public void back() {
        if (null != navController && navController.getCurrentDestination() != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else {
                int id = navController.getCurrentDestination().getId();
                Log.e("backTest12345", "back: 1: " + id);
                if (id == R.id.nav_home) {

                    // The rating dialog replaces the exit panel on this press when RateManager
                    // allows a review; the exit panel then shows on a later back press.
                    if (rateManager.canShowReview()) {
                        rate(this, true);
                    } else {
                        ShowExitPanel();
                    }


                } else if (id == R.id.nav_call_detail) {
                    backFlag.setValue(new Boolean(true));
                    // Back to false once the observers had the request, so a screen that starts
                    // observing later sees no pending back request.
                    backFlag.setValue(new Boolean(false));
                } else {
                    try {
                        // A failed pop is swallowed, so back simply has no effect in that case.
                        navController.popBackStack();
                    } catch (Exception | Error e) {

                    }
                }

            }

        }
    }


/*
*
* Permissions
* */

    public void custom_exit() {
        // Uses the ExitDialog built in onCreate; the home-screen back path uses ShowExitPanel
        // instead.
        exitDialog.showExitDialog();

    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the permission chain. showPermissionMessage runs first so an already complete set is
     * reported to the ViewModel at once. On API 23 and up, if contacts was marked never-ask-again,
     * the settings dialog is shown and the chain stops there.
     */
    @Override
    public void checkPermissions() {
        showPermissionMessage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.neverAskAgainSelected(this, Manifest.permission.WRITE_CONTACTS)) {
                Log.e("pst13579", "checkPermissions: no show again contact");
                showPermissionNoShowAgainDialog();
            } else {
                checkContactPermission();

            }
        } else {
            checkContactPermission();
        }
    }

    /**
     * Moves on only when PermissionUtil.contactPermission returns true; otherwise the chain
     * resumes from request code 123 in onRequestPermissionsResult. Before the next step, the
     * never-ask-again status of READ_PHONE_STATE is checked the same way.
     */
    private void checkContactPermission() {
        if (PermissionUtil.contactPermission(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.neverAskAgainSelected(this, Manifest.permission.READ_PHONE_STATE)) {
                    Log.e("pst13579", "checkPermissions: no show again contact");
                    showPermissionNoShowAgainDialog();
                } else {
                    checkReadPhoneStatePermission();

                }
            } else {
                checkReadPhoneStatePermission();
            }

        }
    }

    /**
     * Second link: after phone state, it checks WRITE_EXTERNAL_STORAGE's never-ask-again status
     * before going on to media access; code 124 resumes here.
     */
    private void checkReadPhoneStatePermission() {
        if (PermissionUtil.readPhoneStatePermission(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.neverAskAgainSelected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.e("pst13579", "checkPermissions: no show again contact");
                    showPermissionNoShowAgainDialog();
                } else {
                    checkmediaAccessPermission();

                }
            } else {
                checkmediaAccessPermission();
            }
        }
    }

    /**
     * Third link: after media access, RECORD_AUDIO's never-ask-again status decides between the
     * settings dialog and the last step; code 125 resumes here.
     */
    private void checkmediaAccessPermission() {
        if (PermissionUtil.mediaAccessPermission(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.neverAskAgainSelected(this, Manifest.permission.RECORD_AUDIO)) {
                    Log.e("pst13579", "checkPermissions: no show again contact");
                    showPermissionNoShowAgainDialog();
                } else {
                    checkaudioRecordPermission();

                }
            } else {
                checkaudioRecordPermission();
            }

        }
    }

    /**
     * Shown when a permission can no longer be requested in-app. The positive button opens this
     * app's system details screen and writes "settingsPermission" = true to "GENERIC_PREFERENCES".
     * It uses commit, so the value is on disk before onClick returns.
     */
    private void showPermissionNoShowAgainDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getResources().getText(R.string.permission_settings_str));
        builder1.setCancelable(true);

        builder1.setNegativeButton(
                getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }


                    }
                });

        builder1.setPositiveButton(
                getResources().getText(R.string.go_to_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), 0);
                            SharedPreferences preferences = getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("settingsPermission", true);
                            editor.commit();

                        } catch (Exception e) {

                        }
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void checkaudioRecordPermission() {
        // Last link: when the audio check returns true, the all-granted state is checked again.
        if (PermissionUtil.recordAudioPermission(this)) {
            showPermissionMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad lifecycle follows the activity: resumed here and paused in onPause.
        adManagerResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManagerPause();

    }


    @Override
    public void showAccessibilitySettings() {
        PermissionUtil.accessibilityTesttings(this);
    }

    /**
     * Only ever sets the flag to true; it is not set back to false when a permission is missing.
     */
    private void showPermissionMessage() {
        if (PermissionUtil.allPermissionEnabled(this)) {
            viewModel.isAllPErmissionEnabled().setValue(true);
        }
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES holds component names as "package/class" entries, so the test
     * looks for this app's package, a slash and the class's full name anywhere in that string. A
     * null setting (nothing enabled) gives false.
     */
    public boolean isAccessServiceEnabled(Context context, Class accessibilityServiceClass) {
        String prefString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return prefString != null && prefString.contains(context.getPackageName() + "/" + accessibilityServiceClass.getName());
    }


    /**
     * Codes 123 to 126 are contacts, phone state, media access and audio. Whether granted or
     * denied, each result moves the chain to the next step, so one denial does not stop the
     * remaining requests. A denial is recorded with setShouldShowStatus for later never-ask-again
     * checks. An empty result array (a cancelled request) counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {

            switch (requestCode) {
                case 123: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        Log.e("contactPermisison", "contactPermisison: true");
                        checkReadPhoneStatePermission();

                    } else {
                        // permission denied
                        Log.e("contactPermisison", "contactPermisison: false");
                        PermissionUtil.setShouldShowStatus(this, Manifest.permission.WRITE_CONTACTS);
                        checkReadPhoneStatePermission();

                    }

                    break;
                }
                case 124: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        checkmediaAccessPermission();
                        Log.e("contactPermisison", "readPhone: true");

                    } else {
                        // permission denied
                        PermissionUtil.setShouldShowStatus(this, Manifest.permission.READ_PHONE_STATE);
                        checkmediaAccessPermission();
                        Log.e("contactPermisison", "readPhone: false");

                    }

                    break;
                }

                case 125: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        checkaudioRecordPermission();
                        Log.e("contactPermisison", "mediaAccess: true");

                    } else {
                        // permission denied
                        PermissionUtil.setShouldShowStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        checkaudioRecordPermission();
                        Log.e("contactPermisison", "mediaAccess: false");

                    }

                    break;
                }

                case 126: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        showPermissionMessage();
                        Log.e("contactPermisison", "audioRecord: true");

                    } else {
                        // permission denied
                        PermissionUtil.setShouldShowStatus(this, Manifest.permission.RECORD_AUDIO);
                        showPermissionMessage();
                        Log.e("contactPermisison", "audioRecord: false");


                    }

                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Codes 127 and 128 are only logged; the result does not change any state here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 127: {
                Log.e("devicePermisison", "device: " + resultCode);
                break;
            }
            case 128: {
                Log.e("accessibilitySettings", "resultCode: " + resultCode);
                break;
            }
        }

    }

    /**
     * Setting phoneStateReceiver2 back to null matches the null guard in onCreate. The network
     * receiver is released through unregisterNetworkChanges, which tolerates the case where it was
     * never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != innerReceiver) {
            unregisterReceiver(innerReceiver);
        }
        if (null != phoneStateReceiver2) {
            unregisterReceiver(phoneStateReceiver2);
            phoneStateReceiver2 = null;
        }
        unregisterNetworkChanges();


    }



    @Override
    public void checkDevicePermission() {
        PermissionUtil.checkDevicePermission(this);
    }

    @Override
    public void openNavigationDrawer() {
        try {
            if (null != drawer) {
                // Opens the drawer on the left edge; failures are ignored.
                drawer.openDrawer(Gravity.LEFT);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Items with their own actions (about, more apps, rate, feedback, share) do not navigate. Any
     * other item id is used as a navigation destination. Returning false means the tapped item is
     * not shown as selected, and the drawer closes after every item.
     */
    private void setNavView() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                Log.e("!!!!!!!!!!", "onNavigationItemSelected test: ");
                switch (menuItem.getItemId()) {
                    case R.id.nav_about:
                        // The "about" item opens the system app details screen for this package.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), 0);
                        break;
                    case R.id.nav_more:
                        more();
                        break;

                    case R.id.nav_rate:
                        rate(MainActivity.this, true);
                        break;


                    case R.id.nav_feedback:
                        sendEmail();
                        break;

                    case R.id.nav_share:
                        share();
                        break;
                    default:
                        try {
                            NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
                            navController.navigate(menuItem.getItemId());
                        } catch (Exception | Error e) {

                        }
                        break;
                }

                drawer.closeDrawer(GravityCompat.START);
                return false;
            }
        });
    }

    /**
     * Opens a chooser to share plain text that holds this package's store listing address, with a
     * fixed subject line.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }

    /**
     * With forceShow false, the dialog appears only while firstOnResume is true; both callers here
     * pass true. The dialog cannot be cancelled by back or an outside tap, so only the close icon
     * or a star dismisses it.
     */
    public void rate(Activity activity, boolean forceShow) {

        if (!forceShow) {
            if (!firstOnResume) {
                return;
            }
        }


        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.rate_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);


        ImageView crossDialog = dialog.findViewById(R.id.close_dialog);
        ImageView star1 = dialog.findViewById(R.id.star1);
        ImageView star2 = dialog.findViewById(R.id.star2);
        ImageView star3 = dialog.findViewById(R.id.star3);
        ImageView star4 = dialog.findViewById(R.id.star4);
        ImageView star5 = dialog.findViewById(R.id.star5);

        List<ImageView> imageList = new ArrayList<>();
        imageList.add(star1);
        imageList.add(star2);
        imageList.add(star3);
        imageList.add(star4);
        imageList.add(star5);

        crossDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }


            }
        });

        // Star indexes 0 to 4 are passed to the listener, so index i stands for a rating of i + 1.
        for (int i = 0; i < 5; i++) {
            imageList.get(i).setOnClickListener(getStarListener(activity, i, imageList, dialog));

        }

        dialog.show();

    }

    /**
     * Only the fourth and fifth stars (i = 3 or 4) lead to the in-app review. For example, tapping
     * the third star gives i = 2, which only closes the dialog.
     */
    public View.OnClickListener getStarListener(Activity activity, int i, List<ImageView> imageList, Dialog dialog) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    if (i > 2) {
                        SharedPreferences.Editor editor = ratePref.edit();
                        editor.putBoolean("isRated", false);
                        editor.apply();

                        // The review request is asynchronous; the review UI is launched only if
                        // the request succeeds. The rating dialog is dismissed right away without
                        // waiting, and a failed request simply shows nothing.
                        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
                        request.addOnCompleteListener(task1 -> {
                            if (task1.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = task1.getResult();
                                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                                flow.addOnCompleteListener(task2 -> {
                                    // The flow has finished; the app continues regardless of the result.
                                });
                            }
                        });

                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }

            }
        };
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The body starts
     * with the package name, the device maker and model and the SDK level, and leaves a "Message:"
     * line for the user to fill in.
     */
    private void sendEmail() {
        String[] TO = {"feedback@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);


        String body = "Package Name: " + getPackageName() + " \nDevice: "
                + Build.MANUFACTURER + " " + Build.MODEL + ", Android Version: "
                + Build.VERSION.SDK_INT + "\n\nMessage: ";

        Log.e("feedbackText123", "sendEmail: " + body);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback));
        startActivity(emailIntent);
    }

    /**
     * Tries the store app's developer page first. If no app can handle that URI, startActivity
     * throws and the web search page is tried; if that also fails, nothing happens.
     */
    private void more() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=SampleStudio")));


        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=pub:SampleStudio")));
            } catch (Exception e2) {

            }
        }
    }

    @Override
    public void showVolumeBar() {
        volumeBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVolumeBar() {
        volumeBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void backPress() {
        // Gives fragments the same path as the hardware back key; anything thrown by back() is
        // swallowed.
        try {
            back();
        } catch (Exception | Error e) {

        }
    }

    /**
     * The maximum is set at once, but the progress is read 150 ms later, so it shows the volume
     * after the adjustment made just before the call. Each call posts its own runnable, so quick
     * presses each schedule a read.
     */
    private void setCurrentVolume(AudioManager audio) {
        volumeBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        };
        handler.postDelayed(r, 150);
    }

    private void setVolumeBar() {
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            setCurrentVolume(audio);

            // fromUser is ignored, so programmatic setProgress calls (from setCurrentVolume or the
            // max icon) also write the music volume. Syncing the bar writes back the same value it
            // read.
            volumeBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(
                                SeekBar seekBar, int progress, boolean fromUser) {
                            audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                            // Progress 0 shows the muted icon on volumeMin; any higher value
                            // restores the volume-down icon.
                            if (progress <= 0) {
                                muteVolume(audio);
                            } else {
                                unMuteVolume();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

            // The min icon mutes with ADJUST_MUTE rather than moving the bar, then reads the
            // resulting music volume 150 ms later to update the bar.
            volumeMin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        audio.adjustVolume(AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {

                                volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                            }
                        };
                        handler.postDelayed(r, 150);
                    } catch (Exception e) {

                    }


                }
            });
            volumeMax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Moving the bar to the stream's maximum lets the seek bar listener apply
                        // the volume, so no AudioManager call is needed here.
                        volumeBar.setProgress(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            Log.e("VolumeTest123", "setVolumeBar error: " + e);
        }
    }

    /**
     * Only swaps the icon; the audio argument is not used.
     */
    private void muteVolume(AudioManager audio) {
        volumeMin.setImageResource(R.drawable.ic_volume_off);
    }

    private void unMuteVolume() {
        volumeMin.setImageResource(R.drawable.ic_volume_down);
    }



    /**
     * FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code and refreshes its
     * extras, so calling this again with the same code replaces that alarm's schedule. RTC_WAKEUP
     * measures the start in wall-clock time and wakes the device when it fires.
     */
    public void SetNotification(Calendar calendar, int requestCode) {


        Intent intent1 = new Intent(this, NotifReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        // The repeat interval is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week. That still
        // fits in an int before it is widened to long. Each alarm has its own request code, or the
        // second would replace the first; 777778 is the PendingIntent that onCreate checks with
        // FLAG_NO_CREATE.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // repeat weekly
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 7 * 24 * 60 * 60 * 1000, pendingIntent);


    }

    /**
     * Picks Tuesday (one = false) or Friday (one = true) of the current week at 19:00:00, then
     * adds a day, so the alarm actually falls on Wednesday or Saturday. Milliseconds keep the
     * current value. If the time is not in the future, or is less than 24 hours away, a week is
     * added. Example: on a Monday at 10:00, Wednesday 19:00 is 57 hours ahead and is kept; on a
     * Wednesday at 08:00 it is only 11 hours ahead, so next Wednesday is used.
     */
    public Calendar ActionDate(boolean one) {


        Calendar cal = Calendar.getInstance();
        Calendar rightNow = Calendar.getInstance();

        if (one) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        } else {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        }
        cal.set(Calendar.HOUR_OF_DAY, 19);//set the hour to 7pm
        cal.set(Calendar.MINUTE, 0);//set the minutes to 00
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, 1);

        // Covers a target already past, for example a Saturday 19:00 computed on a Sunday of the
        // same week.
        if ((cal.getTimeInMillis() - rightNow.getTimeInMillis()) <= 0) {

            cal.add(Calendar.DATE, 7);


        } else {

            if ((cal.getTimeInMillis() - rightNow.getTimeInMillis()) < 24 * 60 * 60 * 1000) {

                cal.add(Calendar.DATE, 7);

            }

        }

        DateFormat format = new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss");
        Log.e("ALARM", "" + format.format(cal.getTime()));

        // Collects the formatted time in a local map that is not returned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Date set", format.format(cal.getTime()));

        return cal;
    }


    @Override
    public LiveData<Boolean> getBackFlag() {
        // Returned as read-only LiveData, so only this activity can set the flag.
        return backFlag;
    }

    @Override
    public boolean isHelperAppInstalled() {
        // Repeats the helper check on each call, so an install after startup is noticed; a null
        // helperClass means false.
        if (helperClass != null) helperClass.CheckForCallRecordingHelper(this);
        return helperClass != null && helperClass.isHelperInstalled();
    }

    /**
     * The connectivity receiver is registered only on API 23 and up. Any Throwable during setup is
     * swallowed, so a failure here leaves the app running without network change updates.
     */
    private void registerNetworkChanges() {
        try {

            mNetworkReceiver = new NetworkChangeReceiver();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Throwable throwable) {


        }

    }

    /**
     * On APIs where the receiver was never registered, unregisterReceiver throws
     * IllegalArgumentException, which is caught and printed. Errors are swallowed silently.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {

        }
    }

    /**
     * A new InnerRecevier is created on each call, and the field keeps only the last one, which
     * onDestroy unregisters.
     */
    private void registerInnerReceiver() {
        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);

    }

    /**
     * Catches everything, so calling it for a receiver that is no longer registered has no effect.
     */
    protected void unregisterInnerReceiver() {
        if (null != innerReceiver) {
            try {
                unregisterReceiver(innerReceiver);

            } catch (Exception | Error e) {

            }

        }
    }

    /**
     * The null checks cover lifecycle calls that arrive before onCreate has assigned adManager.
     */
    private void adManagerResume() {
        if (null != adManager) {
            adManager.onResume();

        }
    }

    private void adManagerPause() {
        if (null != adManager) {
            adManager.onPause();

        }


    }

    @Override
    public void sendNativeAdContent(String content) {
    }

    @Override
    public void ShowInterstitial() {
        //show interstitial ads
        adManager.showInterstitial(false);
    }

    @Override
    public void ShowStartInterstital() {
        // show the start-up interstitial only once
        if (!App.onCreatedShowed) {
            App.onCreatedShowed = true;
            adManager.showInterstitial(true);
        }
    }

    @Override
    public void ShowBanner(String pos) {
        // shows banner ads; pos identifies the banner position
        adManager.showBanner(pos);

    }

    @Override
    public void HideBanner() {
        //hides banner ads
        adManager.hideBanner();
    }

    @Override
    public void videoRewarded() {
    }

    @Override
    public void videoRewardedInterstitial() {
    }

    /**
     * Shows the ad-backed exit dialog when AdManager has an exit ad loaded, and otherwise the
     * plain one; anything thrown is swallowed, so back on home may then do nothing.
     */
    public void ShowExitPanel() {
        //shows exit panel from framework
        try {
            if (adManager.haveExitAd()) {
                adManager.showExitDialog();
            } else {
                adManager.showNoAdExitDialog();
            }
        } catch (Exception e) {

        } catch (Error e) {


        }

    }

    @Override
    public void onOfferwallAdCredited(int p0, int p1, boolean p2) {
    }

    @Override
    public void nativeInterstitialOpen() {
    }

    @Override
    public void nativeInterstitialClose() {
    }


    private void setStatusBar() {
    }

    private void setAds() {
    }


}
