/*
 * Handles PIN entry for the app lock, with the "reason" argument choosing the step: input_pass
 * sets a new PIN, check_pass unlocks, and remove_pass turns the lock off. PinLockView reports each
 * finished PIN to onComplete, which dispatches on reason. addPass switches reason to "re_enter" so
 * that the second entry goes to confirmation, and a mismatch there sets it back to "input_pass".
 * The stored PIN and lock flag live in SharedPreferenceisUtil, and the confirm and remove paths go
 * back after writing them.
 */
package com.belnoro.callrecorder.ui.security;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.pinLockView.IndicatorDots;
import com.belnoro.callrecorder.pinLockView.PinLockListener;
import com.belnoro.callrecorder.pinLockView.PinLockView;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

public class SecurityFragment extends BaseFragment {

    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;

    private TextView passInfo;

    /**
     * The current step of the flow. It starts from the argument and is changed by addPass and
     * validateReEntPass, and onComplete routes on it.
     */
    private String reason;

    /**
     * Holds the first of the two entries while a new PIN is being set, for comparison with the
     * second.
     */
    private String firstPin = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security, container, false);

        initialize(view);
        setPinLock();

        Log.e("securityCreateTest", "onCreateView: " );

        return view;
    }

    private void initialize(View view){
        mPinLockView = view.findViewById(R.id.pin_lock_view);
        mIndicatorDots = view.findViewById(R.id.indicator_dots);

        passInfo = view.findViewById(R.id.pass_info);

        if(getArguments() != null){
            // A missing key gives "", which matches no branch, so the layout's default text and
            // title remain.
            reason = getArguments().getString("reason" , "");
            if(reason.equals("input_pass")){
                passInfo.setText(getString(R.string.enter_new_password));
                setTitle(getString(R.string.set_password));
            }else if(reason.equals("check_pass")){
                passInfo.setText(getString(R.string.enter_password));
                // Only the unlock step hides the action bar.
                hideActionBar();
                setTitle(getString(R.string.set_password));
            }else if(reason.equals("remove_pass")){
                passInfo.setText(getString(R.string.re_enter_password));
                setTitle(getString(R.string.disable_lock));
            }
        }
    }

    private void setPinLock(){
        // Attaches the listener and the indicator dots, so completed PINs reach onComplete below.
        mPinLockView.setPinLockListener(mPinLockListener);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if(reason.equals("input_pass")){
                addPass(pin);
            }else if(reason.equals("check_pass")){
                validatePass(pin);
            }else if(reason.equals("re_enter")){
                validateReEntPass(pin);
            }else if(reason.equals("remove_pass")){
                validateRemovePass(pin);
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

    // Stores the first entry and asks for the pin again to confirm it
    private void addPass(String pinFirst){
        firstPin = pinFirst;
        // Changing the reason sends the next completed PIN to validateReEntPass.
        reason = "re_enter";
        passInfo.setText(getString(R.string.re_enter_password));
        cleanPin();
    }

    private void cleanPin(){
        mPinLockView.clearPin();
        mPinLockView.clearPin();
        mPinLockView.clearPin();
        mPinLockView.clearPin();
    }

    private void validateReEntPass(String secondPass){
        // firstPin holds the first entry stored by addPass.
        if(firstPin.equals(secondPass)){

            // The PIN is saved and the lock turned on only when both entries match; for example,
            // 1234 twice stores 1234.
            SharedPreferenceisUtil.getInstance(getContext()).setPass(secondPass);
            SharedPreferenceisUtil.getInstance(getContext()).setAppLock(true);

            getActivity().onBackPressed();
            showToastMessage(getString(R.string.set_pass_success));
        }else{
            // On a mismatch the flow restarts at the first entry, and the next addPass overwrites
            // firstPin.
            reason = "input_pass";
            passInfo.setText(getString(R.string.enter_new_password));
            setTitle(getString(R.string.set_password));
            cleanPin();
            showToastMessage(getString(R.string.re_enter_pass_doees_not_match));
        }
    }

    private void validateRemovePass(String pass){
        // On a match with the stored PIN, the PIN is reset to "" and the lock flag turned off;
        // otherwise the entry is cleared so the user can retry.
        if(pass.equals(SharedPreferenceisUtil.getInstance(getContext()).getPass())){
            SharedPreferenceisUtil.getInstance(getContext()).setPass("");
            SharedPreferenceisUtil.getInstance(getContext()).setAppLock(false);
            getActivity().onBackPressed();
            showToastMessage(getString(R.string.disable_app_lock));
        }else{
            showToastMessage(getString(R.string.wrong_pass));
            cleanPin();
        }
    }

    private void validatePass(String pass){
        if(pass.equals(SharedPreferenceisUtil.getInstance(getContext()).getPass())){
            Log.e("validatePassTEst", "validatePass: true");
            // A correct PIN continues to the splash destination; a wrong one clears the entry and
            // stays on this screen.
            navigateTo(R.id.nav_splash);
        }else{
            showToastMessage(getString(R.string.wrong_pass));
            cleanPin();
            Log.e("validatePassTEst", "validatePass: false");
        }
    }
}
