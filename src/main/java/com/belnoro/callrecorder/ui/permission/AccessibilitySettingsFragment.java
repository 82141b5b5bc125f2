/*
 * Asks the user to turn on an accessibility setting and shows a clip made for the phone's
 * manufacturer when one exists. Next starts disabled. It unlocks only when a MessageEvent arrives
 * on the default EventBus, which also disables the turn-on button. onResume puts the lock back
 * unless shared preferences record this step as already shown. The fragment registers with
 * EventBus when its view is created and unregisters when the view is destroyed. Next then sends
 * the user to the behavior, home or Android X alert screen, depending on manufacturer and Android
 * version.
 */
package com.belnoro.callrecorder.ui.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.MessageEvent;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessibilitySettingsFragment extends BaseFragment {
    Button turnOn;
    TextView next;
    MainViewModel viewModel;
    private MutableLiveData<Boolean> isAccessibilityEnabled;
    CardView gif_container;
    ImageView acces_gif;
    TextView open_gif_txt;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accessibility_settings, container, false);
        initialzie(view);
        // Paired with the unregister in onDestroyView, so each view holds a single registration;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);

        acces_gif = view.findViewById(R.id.acces_gif);

        // getGif depends only on the manufacturer, so repeated calls agree. -1 hides both the
        // preview card and its caption.
        if (getGif() != -1) {
            gif_container.setVisibility(View.VISIBLE);
            open_gif_txt.setVisibility(View.VISIBLE);
            Glide.with(this).load(getGif()).into(acces_gif);
        } else {
            open_gif_txt.setVisibility(View.GONE);
            gif_container.setVisibility(View.GONE);
        }

        acces_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGif();
            }
        });
        open_gif_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGif();
            }
        });

        return view;
    }

    /**
     * Opens a full-screen dialog with a transparent background that plays the same clip. A tap on
     * its container or a back press dismisses it. The dialog is shown only when this manufacturer
     * has a clip.
     */
    public void showGif() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.gif_dialog); // Xml layout file
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        ImageView gif = dialog.findViewById(R.id.gif);

        ConstraintLayout layout = dialog.findViewById(R.id.gif_container);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (getGif() != -1) {
            Glide.with(this).load(getGif()).into(gif);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unless the flag says this step was already shown, each resume returns the buttons to the
        // locked state and undoes an earlier event.
        if(!SharedPreferenceisUtil.getInstance(getActivity()).isAccessibilitySettingsShowed()){
            next.setClickable(false);
            next.setEnabled(false);
            next.setTextColor(getActivity().getResources().getColor(R.color.textColor));
            turnOn.setBackground(getActivity().getResources().getDrawable(R.drawable.button_primary));
            turnOn.setEnabled(true);}
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Any MessageEvent, whatever it holds, unlocks Next and disables the turn-on button.
     * ThreadMode.MAIN delivers it on the UI thread, so the views can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        next.setClickable(true);
        next.setEnabled(true);
        next.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        turnOn.setBackground(getActivity().getResources().getDrawable(R.drawable.button_disabled));
        turnOn.setEnabled(false);
    }

    private void initialzie(View view) {
        turnOn = view.findViewById(R.id.turn_on);
        next = view.findViewById(R.id.next_button);
        gif_container = view.findViewById(R.id.gif_container);
        open_gif_txt = view.findViewById(R.id.open_gif_txt);
        // Stays locked until onMessageEvent runs.
        next.setClickable(false);
        next.setEnabled(false);

        turnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccessibilitySettings();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manufacturer check runs first, so a Xiaomi phone on Android 10 goes to the
                // behavior screen rather than the Android X alert. Other phones below Android 10
                // (Q) go straight to home.
                if("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                    navigateTo(R.id.action_nav_to_behavior);
                }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    navigateTo(R.id.action_nav_to_home);
                } else {
                    navigateTo(R.id.action_nav_to_android_x_alert);
                }

            }
        });
    }

    private int getGif() {
        int gif = -1;
        // Compares the lowercased manufacturer: "Samsung" becomes "samsung" and selects the
        // Samsung clip. Any other maker keeps -1, which means no clip.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "samsung":
                gif = R.raw.accessibility_on_samsung;
                break;
            case "hmd global":
                gif = R.raw.accessibility_on_nokia;
                break;
            case "motorola":
                gif = R.raw.accessibility_on_motorola;
                break;
            case "lg":
                gif = R.raw.accessibility_on_lg;
                break;
            case "xiaomi":
                gif = R.raw.accessibility_on_xiaomi;
                break;
        }
        return gif;
    }

}
