/*
 * First setup step. It hides the action bar, locks the drawer and keeps Next disabled until the
 * view model's LiveData reports that all permissions are enabled. checkPermissions runs from the
 * give-permission button, and also on each resume once the "settingsPermission" preference is
 * true. After the observed value becomes true, Next is enabled and leads to the helper screen.
 */
package com.belnoro.callrecorder.ui.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;

public class PermissionFragment extends BaseFragment {

    Button givePermission;
    TextView next;
    MainViewModel viewModel;
    private MutableLiveData<Boolean> isAllPermissionEnabled;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        // Must come before initialize, which reads the permission LiveData from this view model.
        viewModel.initializeViewModel(getActivity());
        initialize(view);
        hideActionBar();
        lockDrawer();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferences = getActivity().getSharedPreferences(
                "GENERIC_PREFERENCES", Context.MODE_PRIVATE);

        // The flag reads false when absent, so nothing runs on resume until true has been stored.
        // commit writes synchronously.
        if (preferences.getBoolean("settingsPermission", false)) {
            checkPermissions();
            SharedPreferences.Editor editor = preferences.edit();

            editor.putBoolean("settingsPermission", true);
            editor.commit();
        }

    }

    private void initialize(View view) {
        givePermission = view.findViewById(R.id.give_permission);
        next = view.findViewById(R.id.next_button);
        // Stays locked until the observer sees true.
        next.setClickable(false);
        next.setEnabled(false);

        givePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(R.id.action_nav_to_helper);
            }
        });

        isAllPermissionEnabled = viewModel.isAllPErmissionEnabled();

        isAllPermissionEnabled.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                try{
                    // A false value leaves Next as it is, so once enabled it is never locked again
                    // here. A null value throws on unboxing and the catch swallows it.
                    if (aBoolean) {
                        next.setClickable(true);
                        next.setEnabled(true);
                        next.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        givePermission.setBackground(getActivity().getResources().getDrawable(R.drawable.button_disabled));
                    }
                }catch (Exception e){
                }

            }
        });
    }
}
