/*
 * Runs the splash screen. It hides the action bar, locks the drawer, shows a progress bar for 4000
 * ms and then reveals the continue button. Continue routes to the permission screen unless
 * PermissionUtil reports all permissions enabled, otherwise to the helper screen, and then calls
 * ShowStartInterstital. It also builds a terms and privacy line in which each label is a
 * ClickableSpan that opens a web page through an ACTION_VIEW intent. Each span's range is computed
 * back from the builder's end just after its label is appended.
 */
package com.belnoro.callrecorder.ui.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.PermissionUtil;

import landarix.ads.AdManager;

public class SplashFragment extends BaseFragment {

    private Button continueButton;
    private ProgressBar splashProgressBar;

    AdManager adManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        // Takes the singleton ad manager instance when the view is created.
        adManager = AdManager.getInstance();

        initialze(view);
        hideActionBar();
        lockDrawer();
        setButtons();
        startSplash();
        TextView privacy = view.findViewById(R.id.privacy_policy);
        TextView clickablePrivacy = view.findViewById(R.id.clickable_privacy_policy);
        // Builds the clickable terms and privacy line.
        customTextView2(clickablePrivacy);
        return view;
    }

    private void initialze(View view){
        continueButton = view.findViewById(R.id.continue_button);
        splashProgressBar = view.findViewById(R.id.splash_progress_bar);
    }

    private void setButtons(){
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception from the permission check, the navigation or the ad call is
                // swallowed, so a failed tap produces no visible effect.
                try {
                    if (!PermissionUtil.allPermissionEnabled(getActivity())) {
                        navigateTo(R.id.action_nav_to_permission);
                    } else {
                        navigateTo(R.id.action_nav_to_helper);
                    }
                    // The interstitial is requested after navigating, on both branches.
                    ShowStartInterstital();
                }catch (Exception e){

                }
            }
        });
    }


    // Shows the progress bar for a while, then reveals the continue button
    private void startSplash(){
        splashProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's layout space while the progress bar spins, so nothing
        // shifts when it appears.
        continueButton.setVisibility(View.INVISIBLE);

        // After 4000 ms the Runnable hides the progress bar and shows the button, on the looper of
        // the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashProgressBar.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
            }
        } , 4000);
    }

    /**
     * Returns true when the package manager finds the package, and false when it throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(String pkgName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the prefix text followed by the terms label, " and ", and the privacy label, making
     * both labels bold and clickable.
     */
    private void customTextView(TextView textView){

        StyleSpan clickableStyle =new StyleSpan(Typeface.BOLD);
        StyleSpan ordinaryStyle =new StyleSpan(Typeface.BOLD);
        // The trailing space keeps the prefix apart from the terms label that follows.
        SpannableStringBuilder sb =new SpannableStringBuilder(getActivity().getResources().getString(R.string.by_continuing_you_agree_to_general)+" ");

        sb.append(getActivity().getResources().getString(R.string.terms_and_services));

        // Each span starts at the builder's length minus the label length, so it covers only the
        // label just appended; a 2-character prefix plus a 5-character label gives a span from 2
        // to 7.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://policy.example/privacy-policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts whatever activity handles the URI; an exception, such as when no
                    // handler exists, is swallowed.
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        }, sb.length()-getActivity().getResources().getString(R.string.terms_and_services).length(), sb.length(), 0);
        sb.setSpan(clickableStyle,sb.length()-getActivity().getResources().getString(R.string.terms_and_services).length(), sb.length(), 0);

        sb.append(" "+getActivity().getResources().getString(R.string.and)+" ");

        sb.append(getActivity().getResources().getString(R.string.privacy_policy));

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                try {
                    Uri uri = Uri.parse("https://policy.example/privacy-policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        }, sb.length()-getActivity().getResources().getString(R.string.privacy_policy).length(), sb.length(), 0);

        // ClickableSpan clicks are dispatched only when LinkMovementMethod is set on the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        sb.setSpan(ordinaryStyle,sb.length()-getActivity().getResources().getString(R.string.privacy_policy).length(), sb.length(), 0);

        textView.setText(sb, TextView.BufferType.SPANNABLE);

    }

    /**
     * Same construction as customTextView, but with no prefix sentence and " | " between the two
     * labels.
     */
    private void customTextView2(TextView textView){

        StyleSpan clickableStyle =new StyleSpan(Typeface.BOLD);
        StyleSpan ordinaryStyle =new StyleSpan(Typeface.BOLD);
        // With a one-space start, the terms span runs from index 1 to the end of its label.
        SpannableStringBuilder sb =new SpannableStringBuilder(" ");

        sb.append(getActivity().getResources().getString(R.string.terms_and_services));

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://policy.example/privacy-policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        }, sb.length()-getActivity().getResources().getString(R.string.terms_and_services).length(), sb.length(), 0);
        // Bolds exactly the range of the terms link.
        sb.setSpan(clickableStyle,sb.length()-getActivity().getResources().getString(R.string.terms_and_services).length(), sb.length(), 0);

        // The separator goes after the terms spans are set, so it lies outside their computed
        // range.
        sb.append(" | ");

        sb.append(getActivity().getResources().getString(R.string.privacy_policy));

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                try {
                    Uri uri = Uri.parse("https://policy.example/privacy-policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        }, sb.length()-getActivity().getResources().getString(R.string.privacy_policy).length(), sb.length(), 0);

        // Enables dispatch of the span clicks, as in customTextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Bolds the privacy label, the last segment of the builder.
        sb.setSpan(ordinaryStyle,sb.length()-getActivity().getResources().getString(R.string.privacy_policy).length(), sb.length(), 0);

        // Sets the text as SPANNABLE so the view keeps the clickable and bold spans.
        textView.setText(sb, TextView.BufferType.SPANNABLE);
    }
}
