/*
 * Lets the user run checkDevicePermission from the add button, and shows a tutorial clip only on
 * Xiaomi phones. Unlike the accessibility step, Next is enabled and coloured from the start. Below
 * Android 10 (Q), Next goes home and requests a "DOWN" banner. Otherwise it goes to the Android X
 * alert screen, whose own Next requests the banner later.
 */
package com.belnoro.callrecorder.ui.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import landarix.ads.AdManager;

public class BehaviorFragment extends BaseFragment {
    Button add;
    TextView next;
    MainViewModel viewModel;
    private MutableLiveData<Boolean> isAllPermissionEnabled;
    AdManager adManager;
    CardView gif_container;
    ImageView acces_gif;
    TextView open_gif_txt;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_behavior, container, false);
        adManager = AdManager.getInstance();

        // The views must be bound before the block below sets their visibility and loads the clip.
        initialzie(view);

        // Only Xiaomi yields a clip, so on other phones the preview card and its caption are
        // hidden.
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

    private void initialzie(View view) {
        gif_container = view.findViewById(R.id.gif_container);
        open_gif_txt = view.findViewById(R.id.open_gif_txt);
        acces_gif = view.findViewById(R.id.acces_gif);

        add = view.findViewById(R.id.add_behavior);
        next = view.findViewById(R.id.next_button);
        // Nothing in this class disables Next, so the user can continue without pressing add.
        next.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDevicePermission();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, Android 9 goes home and requests the banner here, while Android 10
                // goes to the alert screen without a banner yet.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    navigateTo(R.id.action_nav_to_home);
                    adManager.showBanner("DOWN");
                } else {
                    navigateTo(R.id.action_nav_to_android_x_alert);
                }

            }
        });
    }
    /**
     * Same dialog as on the accessibility screen: full screen and transparent, closed by a tap or
     * a back press, and shown only when getGif finds a clip.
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
    public void onDestroy() {
        super.onDestroy();
        Log.e("BehaviorFragment123", "onDestroy: " );
    }

    /**
     * Lowercases the manufacturer, so "Xiaomi" and "XIAOMI" both match. Every other maker returns
     * -1.
     */
    private int getGif() {
        int gif = -1;
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "xiaomi":
                gif = R.raw.autostart_on_xiaomi;
                break;
        }
        return gif;
    }

}
