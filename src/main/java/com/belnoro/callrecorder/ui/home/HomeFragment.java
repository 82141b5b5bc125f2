/*
 * Builds the home screen: a recorder on/off switch backed by SharedPreferenceisUtil, a record list
 * fed by MainViewModel.getRecords, a tabbed ViewPager2 of record pages, and an autostart alert.
 * onCreateView wires the observers, listeners and pager, and onViewCreated then attaches tab
 * titles once the pager has its adapter. The static MainActivity flags showedPermission and
 * showedAdd are shared with the activity: view creation clears showedPermission, and each resume
 * runs showPermission against both flags.
 */
package com.belnoro.callrecorder.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belnoro.callrecorder.MainActivity;
import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.adapter.RecordsAdapter;
import com.belnoro.callrecorder.adapter.ScreenSlidePagerAdapter;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;
import com.belnoro.callrecorder.util.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/** @noinspection ALL*/
public class HomeFragment extends BaseFragment {
    private MainViewModel viewModel;
    RecyclerView rvRecords;
    private RecordsAdapter recordsAdapter;

    private ImageView search;
    private LiveData<List<Record>> allRecords;
    private ImageView navDrawerMenu;
    private Switch enableRecorderSwitch;
    private MutableLiveData<Boolean> showPermissionLiveData;
    private boolean showPermission = false;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TextView enabledFlag;
    private TextView autoplay_txt;

    ConstraintLayout autostart_alert;
    ImageView autostart_alert_close;
    TextView autostart_alert_settings;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The ViewModel is scoped to the activity, so every fragment that asks the same activity
        // for MainViewModel gets this instance and its LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        viewModel.initializeViewModel(getActivity());

        // initialize must run before every step below, since they all use the view fields it
        // assigns.
        initialize(root);

        showPermissionLiveData = viewModel.getShowPermission();
        // The view is the lifecycle owner, so this observer lives as long as this fragment's view.
        showPermissionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.e("ShowPermissionTest123", "onChanged: "+aBoolean );
                // Only true triggers showPermission; false leaves both MainActivity flags as they
                // are.
                if(aBoolean){
                    showPermission();
                }
            }
        });

        // Cleared on each view creation so that the next showPermission call, from this observer
        // or from onResume, can set it once again.
        MainActivity.showedPermission = false;

        hideActionBar();
        unlockDrawer();
        setAllRecords();
        setEnableButton();
        viewPager.setAdapter(new ScreenSlidePagerAdapter(getActivity()));
        viewPager.setPageTransformer(new ZoomOutPageTransformer());

        navDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigationDrawer();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(R.id.action_nav_to_search);
            }
        });

        setAutostartAlert();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              Bundle savedInstanceState) {
        // Tab 0 is titled all, 1 incoming, 2 outgoing and 3 favorite; a tab position past 3 would
        // index outside this array.
        String[] tabsName = {getActivity().getResources().getString(R.string.all).toUpperCase(),
                getActivity().getResources().getString(R.string.incoming).toUpperCase(),
                getActivity().getResources().getString(R.string.outgoing).toUpperCase(),
                getActivity().getResources().getString(R.string.favorite).toUpperCase()};
        // attach links tab selection and page swipes both ways and needs the pager adapter, which
        // onCreateView sets before onViewCreated runs.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabsName[position])
        ).attach();
    }


    private void setEnableButton(){
        // The stored state is applied before the listener is attached below, so this setChecked
        // does not write the preference back.
        enableRecorderSwitch.setChecked(SharedPreferenceisUtil.getInstance(getActivity()).isEnableCallRecorder());
        if(enableRecorderSwitch.isChecked()){
            enabledFlag.setText(getActivity().getResources().getString(R.string.call_recorder_enabled));
        }else {
            enabledFlag.setText(getActivity().getResources().getString(R.string.call_recorder_disabled));
        }
        enableRecorderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle writes the new state to preferences first, then sets the label text
                // to match it.
                SharedPreferenceisUtil.getInstance(getActivity()).setEnableCallRecorder(b);
                enableRecorderSwitch.setChecked(b);
                if(b){
                    enabledFlag.setText(getActivity().getResources().getString(R.string.call_recorder_enabled));
                }else {
                    enabledFlag.setText(getActivity().getResources().getString(R.string.call_recorder_disabled));
                }
            }
        });

    }


    private void initialize(View root){
        rvRecords = root.findViewById(R.id.rv_records);
        viewPager = root.findViewById(R.id.view_pager_home);
        tabLayout = root.findViewById(R.id.tab_layout);
        navDrawerMenu = root.findViewById(R.id.nav_drawer_menu);
        enableRecorderSwitch = root.findViewById(R.id.enable_recorder_switch);
        search = root.findViewById(R.id.search);
        enabledFlag = root.findViewById(R.id.enabled_flag);
        autoplay_txt = root.findViewById(R.id.autoplay_txt);
        autostart_alert = root.findViewById(R.id.autostart_alert);
        autostart_alert_close=root.findViewById(R.id.autostart_alert_close);
        autostart_alert_settings=root.findViewById(R.id.autostart_alert_settings);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the settings page or another screen goes through
        // the flag logic again.
        showPermission();
    }

    /**
     * With showedAdd false, the first call after showedPermission was cleared sets it true and
     * later calls change nothing; with showedAdd true, the call only clears showedAdd and leaves
     * showedPermission as it is.
     */
    private void showPermission(){
        Log.e("permissionShowTest", "onResume: "+MainActivity.showedAdd);
        if(!MainActivity.showedAdd){
            if(!MainActivity.showedPermission) {
                MainActivity.showedPermission = true;
            }
        }else {
            MainActivity.showedAdd =false;
        }

    }
  
    private void getNativeAds(){

        
    }
  
    // method to
    // set the recyclerViewAdapter
    private void setAllRecords() {
        LinearLayoutManager linearLayout =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvRecords.setLayoutManager(linearLayout);
        rvRecords.setHasFixedSize(true);
        // The adapter starts empty and is filled by the getRecords observer below.
        recordsAdapter = new RecordsAdapter(getContext(), new ArrayList<Record>());
        recordsAdapter.setClickListener(new RecordsAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // The clicked record's id is passed under the key recordId to the call detail
                // destination.
                bundle.putLong("recordId", recordsAdapter.getRecord(position).getId());
                navigateTo(R.id.action_nav_to_call_detail, bundle);
            }
        });
        rvRecords.setAdapter(recordsAdapter);
        allRecords = viewModel.getRecords();
        allRecords.observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> recordsList) {
                // Both day counts are passed as 0 here, unlike RecordsFragment, which passes its
                // filtered counts.
                if(recordsList !=null)
                recordsAdapter.update(recordsList, 0, 0);
            }
        });
    }




  /**
   * Shows the autostart alert only on Huawei and Xiaomi, and only until its close button stores
   * the flag; the manufacturer check at the end decides the final visibility.
   */
  private void setAutostartAlert(){
      customTextView(autoplay_txt);
      // isAutostartEnabled stays false until the close button stores true; the settings button
      // does not change it.
      if(!SharedPreferenceisUtil.getInstance(getContext()).isAutostartEnabled()){
          autostart_alert.setVisibility(View.VISIBLE);
      }else {
          autostart_alert.setVisibility(View.GONE);

      }

      autostart_alert_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Stores the flag read in setAutostartAlert, so the alert stays hidden from now on.
              SharedPreferenceisUtil.getInstance(getContext()).setAutostartEnabled(true);
              // Hides the alert at once, as the stored flag is only read again the next time the
              // view is created.
              autostart_alert.setVisibility(View.GONE);
          }
      });
      autostart_alert_settings.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Opens the system app details page for this package, the same target as the link
              // built in customTextView.
              Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                      Uri.parse("package:" + getActivity().getPackageName()));
              startActivityForResult(intent1, 0);
          }
      });

      // Build.MANUFACTURER is compared ignoring case, so any capitalisation of the two names
      // matches; every other device hides the alert whatever the flag holds.
      if(("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
              && !SharedPreferenceisUtil.getInstance(getContext()).isAutostartEnabled()){
          Log.e("dvtest12345", "setAutostartAlert: " );
          autostart_alert.setVisibility(View.VISIBLE);
      }
      else {

          Log.e("dvtest12345", "setAutostartAlert: 2 " );
          autostart_alert.setVisibility(View.GONE);

      }
  }

    private void customTextView(TextView view) {
        // A space separates the alert text from the link text, so the span range below starts
        // right after it.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                getActivity().getResources().getString(R.string.autostart_alert)+" ");
        spanTxt.append(getActivity().getResources().getString(R.string.click_here_to_check));
        // The link covers the last part of the text: its start is the total length minus the link
        // text's length. For example, a 15-character alert, the space and a 10-character link give
        // length 26, so the span runs from 16 to 26.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent1, 0);
            }
        }, spanTxt.length() - getActivity().getResources().getString(R.string.click_here_to_check).length() , spanTxt.length(), 0);
        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColor3)),
                spanTxt.length() - getActivity().getResources().getString(R.string.click_here_to_check).length(), spanTxt.length(), 0);
        spanTxt.setSpan(new StyleSpan(Typeface.BOLD), spanTxt.length() - getActivity().getResources().getString(R.string.click_here_to_check).length(), spanTxt.length(), 0);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the text
        // would only look styled.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

}
