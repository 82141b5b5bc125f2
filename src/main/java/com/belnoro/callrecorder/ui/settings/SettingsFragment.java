/*
 * Shows the app-lock switch. A user toggle opens the security screen with reason input_pass or
 * remove_pass, and onResume resyncs the switch with the stored lock state when the user returns.
 * The lockOpened flag is shared by onResume, the switch listener and setOrCheckPass. While the
 * flag is set, one listener call is swallowed instead of opening the PIN screen, so a programmatic
 * setChecked does not start the flow again.
 */
package com.belnoro.callrecorder.ui.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

public class SettingsFragment extends BaseFragment {

    private Switch appLockSwitch;


    boolean resume = false;
    /**
     * Stays true until the first onResume completes.
     */
    boolean firstResume = true;
    /**
     * While true, the next listener call only resets it to false.
     */
    boolean lockOpened = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initialize(view);
        setAppLockSettings();
        showActionBar();

        Log.e("settingsOnCreateTest", "onCreateView: " );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstResume){
            // On the first resume the flag is raised; both branches below then lower it again.
            lockOpened = true;
        }

        // Sync the switch with the stored lock state without reopening the pin screen
        if(SharedPreferenceisUtil.getInstance(getContext()).isAppLock() !=
                appLockSwitch.isChecked()){
            // setChecked fires the listener synchronously while lockOpened is true, so the pin
            // screen is not reopened; a cancelled pin screen is reverted the same way, even after
            // the restored switch state already used up the flag.
            lockOpened = true;
            appLockSwitch.setChecked(SharedPreferenceisUtil.getInstance(getContext()).isAppLock());
            lockOpened = false;
        }else{
            lockOpened = false;
        }

        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initialize(View view){
        appLockSwitch = view.findViewById(R.id.app_lock);
    }

    private void setAppLockSettings(){
        appLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.e("appLockSwitchTest", "onCheckedChanged: " + b + " resume: " + lockOpened);
                if(!lockOpened){
                    // The switch's new state picks the flow: checked sets a new PIN, unchecked
                    // removes it.
                    setOrCheckPass(appLockSwitch.isChecked());
                }else{
                    lockOpened = false;
                }
            }
        });
    }

    private void setOrCheckPass(boolean lock){
        Log.e("setPassTest123", "setOrCheckPass: " );
        String reason = "";

        // For example, turning the switch on sends "input_pass".
        if(lock) reason = "input_pass";
        else reason = "remove_pass";

        Bundle bundle = new Bundle();
        bundle.putString("reason" , reason);
        navigateTo(R.id.nav_security , bundle);

        // Set after navigating; onResume on return lowers it again in either branch.
        lockOpened = true;
    }
}
