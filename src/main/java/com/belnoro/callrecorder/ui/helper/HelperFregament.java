/*
 * Shows the helper screen: one button moves on to the home destination, and the other starts the
 * app named by PACKAGE_NAME when isHelperAppInstalled reports it present, or otherwise opens a
 * download page in the browser. startNewActivity falls back to a store link when the package has
 * no launch intent. As a result, each tap either starts some activity or throws an exception that
 * the click handler swallows.
 */
package com.belnoro.callrecorder.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;

public class HelperFregament extends BaseFragment {

    public static HelperFregament newInstance() {
        return new HelperFregament();
    }

    View view;
    static final String PACKAGE_NAME="com.callrecorder.callrecorderfree.helper";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_helper_fregament, container, false);
        view.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(R.id.action_nav_to_home);
            }
        });

        view.findViewById(R.id.give_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(isHelperAppInstalled()){
                        startNewActivity(getActivity(),PACKAGE_NAME);
                    }else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helper-download.example/index.html"));
                        startActivity(browserIntent);
                    }
                }catch (Exception e){

                }

            }
        });


        return view;
    }

    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        // Below Android 13 the launcher category is added to the launch intent; from Android 13
        // on, the intent is used as the package manager returned it.
        if (intent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        if (intent == null) {
            // No launch intent available, open the store page instead
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }

        // NEW_TASK is added to both the launch intent and the store intent, since startActivity
        // from a Context that is not an Activity requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
