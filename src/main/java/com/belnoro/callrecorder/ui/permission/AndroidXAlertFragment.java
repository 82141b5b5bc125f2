/*
 * Plays the turnonspeaker clip inline and again full screen in a dialog when the clip or its
 * caption is tapped. Next goes to home and then calls AdManager.showBanner with "DOWN". In this
 * package, the accessibility and behavior screens send users here on Android 10 (Q) and above.
 */
package com.belnoro.callrecorder.ui.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;

import landarix.ads.AdManager;

public class AndroidXAlertFragment extends BaseFragment {

    TextView next,open_gif_txt;
    ImageView finger, speakerphone,acces_gif;

    /**
     * Taken from AdManager.getInstance() when the view is created and used only by the Next
     * button.
     */
    AdManager adManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_android_x_alert, container, false);
        // Fetched before initialize because the Next listener set up there uses it.
        adManager = AdManager.getInstance();
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        next = view.findViewById(R.id.next_button);
        finger = view.findViewById(R.id.finger);
        speakerphone = view.findViewById(R.id.speakerphone);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates first and requests the banner second, both in the same click.
                navigateTo(R.id.action_nav_to_home);
                adManager.showBanner("DOWN");
            }
        });

        acces_gif=view.findViewById(R.id.acces_gif);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops along
        // with the fragment.
        Glide.with(this).load(R.raw.turnonspeaker).into(acces_gif);

        acces_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGif();
            }
        });

        open_gif_txt=view.findViewById(R.id.open_gif_txt);
        open_gif_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGif();
            }
        });


    }

    /**
     * Unlike the dialogs on the other setup screens, this one has no manufacturer check and always
     * opens with the same clip. It fills the screen, and a tap on its container or a back press
     * closes it.
     */
    public void showGif() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.gif_dialog); // Xml layout file
        // The transparent window background lets only the layout's own content show over the
        // screen.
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

        Glide.with(this).load(R.raw.turnonspeaker).into(gif);

        dialog.show();
    }
    private void setAnimation() {
        final Animation move = AnimationUtils.loadAnimation(getActivity(), R.anim.move);
        final Animation moveBack = AnimationUtils.loadAnimation(getActivity(), R.anim.move_back);

        finger.setAnimation(move);
        finger.setAnimation(moveBack);

        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      finger.startAnimation(moveBack);
                    }
                }, 500);

                speakerphone.setImageResource(R.drawable.ic_volume_up);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        moveBack.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        speakerphone.setImageResource(R.drawable.ic_volume_off);

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finger.startAnimation(move);
                            }
                        }, 300);
                    }
                }, 2800);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        finger.startAnimation(move);
    }

}
