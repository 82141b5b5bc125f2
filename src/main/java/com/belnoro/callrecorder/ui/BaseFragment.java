/*
 * Base class for the app's fragments that forwards navigation, drawer, permission, toast, volume
 * bar and ad requests to the host activity through the MainInterface captured in onAttach. Action
 * bar helpers instead cast the host to AppCompatActivity and use its support action bar. Every
 * delegate needs onAttach to have run first, because before that mainInterface is null.
 */
package com.belnoro.callrecorder.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.nativead.NativeAd;
import com.belnoro.callrecorder.MainInterface;
import com.belnoro.callrecorder.R;

import java.util.List;

public class BaseFragment extends Fragment {

    private MainInterface mainInterface;

    public BaseFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses override this with their own layout.
        return inflater.inflate(R.layout.fragment_base, container, false);
    }






    /**
     * Fails at attach time with a ClassCastException when the host does not implement
     * MainInterface, so later delegates do not fail on a bad cast.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            mainInterface = (MainInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BottomSheetBehaviorInterface");
        }

    }

    /**
     * Like every delegate here, this throws NullPointerException if called before the fragment is
     * attached.
     */
    public void backPress(){
        mainInterface.backPress();
    }

    public void lockDrawer(){mainInterface.lockDrawer();}
    public void unlockDrawer(){mainInterface.unlockDrawer();}
    /**
     * Unlike setTitle, this assumes the fragment is attached, since getActivity() is cast without
     * a null check; a missing support action bar is skipped.
     */
    public void hideActionBar(){
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar !=null)
            actionBar.hide();

    }
    public void showActionBar(){
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar !=null){
            actionBar.show();
        }

    }
    public void navigateTo(int id){
        mainInterface.navigateTo(id);
    }

    public void navigateTo(int id,Bundle bundle){
        mainInterface.navigateTo(id,bundle);
    }

    /**
     * Does nothing while detached or when the activity has no support action bar.
     */
    public void setTitle(String title){

        if (getActivity()!= null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar !=null)
            actionBar.setTitle(title);
        }

    }
    public void showToastMessage (String message){
        mainInterface.showToastMessage(message);
    }
    public void checkPermissions(){ mainInterface.checkPermissions();}
    public void showAccessibilitySettings(){
        mainInterface.showAccessibilitySettings();
    }


    public void checkDevicePermission(){
        mainInterface.checkDevicePermission();
    }
    public void openNavigationDrawer(){
        mainInterface.openNavigationDrawer();
    }
    public void showVolumeBar(){
        mainInterface.showVolumeBar();
    }
    public void hideVolumeBar(){
        mainInterface.hideVolumeBar();
    }
    /**
     * Returns whatever list the host holds.
     */
    public List<NativeAd> getNativeAdsList(){
        return mainInterface.getNativeAdsList();
    }

    /**
     * Fragments can observe this host-owned LiveData to react to back events.
     */
    public LiveData<Boolean> getBackFlag(){
        return mainInterface.getBackFlag();
    }

    public void ShowBanner(String MediationId){
        mainInterface.ShowBanner(MediationId);
    }

    public void HideBanner(){
        mainInterface.HideBanner();
    }

    public void ShowInterstitial(){
        mainInterface.ShowInterstitial();
    }

    public void ShowStartInterstital(){
        mainInterface.ShowStartInterstital();
    }


    /**
     * The answer comes entirely from the host activity.
     */
    public boolean isHelperAppInstalled(){

        return mainInterface.isHelperAppInstalled();

    }



}
