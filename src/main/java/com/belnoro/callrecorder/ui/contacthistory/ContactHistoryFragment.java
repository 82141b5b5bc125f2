/*
 * Shows the call records for one phone number, read from the "number" argument, in a RecyclerView.
 * Three LiveData streams from the activity-scoped MainViewModel feed it: today's records and
 * yesterday's records, which are reduced to counts of entries matching that number, and the
 * number's history list. Each observer stores its piece and calls updateRecords, which hands list
 * and counts to the adapter only once all three have arrived. Tapping a row navigates to call
 * detail with the record id.
 */
package com.belnoro.callrecorder.ui.contacthistory;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.adapter.RecordsAdapter;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactHistoryFragment extends BaseFragment {

    private MainViewModel viewModel;
    private LiveData<List<Record>> allRecords;
    RecyclerView rvRecords;
    private RecordsAdapter recordsAdapter;
    private boolean showPermission = false;
    private MutableLiveData<Boolean> showPermissionLiveData;
    List<Record> loadedRecords;
    /**
     * -1 means today's or yesterday's count has not arrived yet, and updateRecords waits for both.
     */
    int today=-1;
    int yesterday=-1;
    /**
     * Subtracted from the counts in updateRecords; every assignment shown sets them to 0.
     */
    int todayDec=0;
    int yesterdayDec=0;
    String number;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_history, container, false);
        // Scoped to the activity, so this fragment shares the ViewModel instance with other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        viewModel.initializeViewModel(getActivity());

        // Must run before setAllRecords, which uses rvRecords.
        initialzie(view);
        unlockDrawer();
        setAllRecords();
        showActionBar();

        return view;
    }

    private void initialzie(View view) {
        rvRecords = view.findViewById(R.id.rv_records);
    }

    protected void setAllRecords() {

        // Falls back to "xxx" when there are no arguments or no "number" key.
        String temp_number="xxx";
        if(getArguments() != null) {
            temp_number = getArguments().getString("number", "xxx");
        }
        // A final copy so the anonymous observers can capture it.
        final String finalNumber = temp_number;
        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and added again when it is recreated.
        viewModel.getTodayRecords().observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {
                if(records != null){

                    List<Record> loadRecords = new ArrayList<>();
                    int counter = 0;

                    // Counts entries whose number equals the target and skips null records or
                    // numbers; e.g. five records today with two matching gives today = 2.
                    for(Record record : records){
                        if(record != null && record.getNumber() != null){
                            if(record.getNumber().equals(finalNumber)){
                                counter++;
                            }
                        }
                    }
                    ContactHistoryFragment.this.today = counter;
                    // Does nothing yet if yesterday's count or the history list is still missing.
                    updateRecords();
                }
            }
        });
        viewModel.getYesterdayRecords().observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {
                if(records != null){

                    List<Record> loadRecords = new ArrayList<>();
                    int counter = 0;

                    for(Record record : records){
                        if(record != null && record.getNumber() != null){
                            if(record.getNumber().equals(finalNumber)){
                                counter++;
                            }
                        }
                    }
                    ContactHistoryFragment.this.yesterday = counter;
                    // Yesterday's observer is counted the same way as today's and completes the
                    // same readiness check.
                    updateRecords();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvRecords.setLayoutManager(layoutManager);
        rvRecords.setHasFixedSize(true);

        // Starts empty; rows arrive through update once all three streams have reported.
        recordsAdapter = new RecordsAdapter(getContext(), new ArrayList<Record>());
        recordsAdapter.setClickListener(new RecordsAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Looks up the record by adapter position at click time, so the id matches the
                // list currently shown.
                bundle.putLong("recordId",recordsAdapter.getRecord(position).getId());
                navigateTo(R.id.action_nav_to_call_detail,bundle);

            }
        });
        rvRecords.setAdapter(recordsAdapter);
        Log.e("numberTest123", "setAllRecords: "+temp_number );
        // This history query uses the raw argument, including the "xxx" fallback.
        allRecords = viewModel.getHystoryRecords(temp_number);


        allRecords.observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {
                Log.e("recordsTest12453", "onChanged: "+records.size() );
                List<Record> loadRecords = new ArrayList<>();
                todayDec=0;
                yesterdayDec=0;
                // Copies into a new list, so the adapter receives its own list instance.
                for (Record record : records) {
                    loadRecords.add(record);
                    todayDec=0;
                    yesterdayDec=0;
                }
                if(records != null){

                    ContactHistoryFragment.this.loadedRecords = loadRecords;
                    updateRecords();
                    Log.e("recordsCounttest123", "onChanged: ");
                }
            }
        });
    }
    private void updateRecords(){
        // Example: today = 2, yesterday = 0 and both decrements 0 gives update(list, 2, 0); while
        // any piece is missing, nothing is shown.
        if(loadedRecords != null && today != -1 && yesterday != -1){
            recordsAdapter.update(loadedRecords,today-todayDec,yesterday-yesterdayDec);
        }
    }



    }
