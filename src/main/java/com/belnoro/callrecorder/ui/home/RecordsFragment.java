/*
 * Shows one filtered list of call records for a type of all, incoming, outgoing or favorite, taken
 * from the fragment arguments. Three LiveData sources from the activity's MainViewModel feed it:
 * the record list, and the counts of today's and yesterday's records. The list observer filters
 * the records and counts how many dropped ones sit in the today and yesterday ranges.
 * updateRecords hands the kept list and the reduced counts to RecordsAdapter only once both counts
 * have arrived, and shows an empty-state view until then or when nothing is kept.
 */
package com.belnoro.callrecorder.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class RecordsFragment extends BaseFragment {
    private MainViewModel viewModel;
    RecyclerView rvRecords;
    private RecordsAdapter recordsAdapter;
    private LiveData<List<Record>> allRecords;
    private MutableLiveData<Boolean> showPermissionLiveData;
    private boolean showPermission = false;
    /**
     * type stays null when no argument is given; the filter then keeps nothing and no empty-state
     * text is chosen.
     */
    private String type;
    ImageView noRecordsImage;
    TextView noRecordsTxt;
    ConstraintLayout noRecords;

    /**
     * When the framework recreates a fragment it uses this constructor; type then comes back from
     * the arguments the other constructor stored.
     */
    public RecordsFragment(){

    }

    /**
     * onCreateView reads type from the arguments and overwrites this field, so the value set here
     * only matters through the Bundle.
     */
    public RecordsFragment(String type){
        this.type=type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_records, container, false);
        // Read before setAllRecords, since the filter in the list observer switches on type.
        if (getArguments() != null) type = getArguments().getString("type");
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        viewModel.initializeViewModel(getActivity());
        initialize(root);
        unlockDrawer();
        setAllRecords();
        return root;
    }

    private void initialize(View root){
        rvRecords = root.findViewById(R.id.rv_records);
        noRecords=root.findViewById(R.id.no_records);
        noRecordsImage=root.findViewById(R.id.no_records_image);
        noRecordsTxt=root.findViewById(R.id.no_records_txt);
    }

    List<Record> loadedRecords;
    /**
     * -1 marks a count not yet received; updateRecords shows nothing from the list until both
     * counts are set.
     */
    int today = -1;
    int yesterday = -1;
    /**
     * How many filtered-out records fall in the today and yesterday ranges, recomputed from zero
     * on each filter pass.
     */
    int todayDec =0;
    int yesterdayDec =0;
    Observer<List<Record>> recordsObserver;

    /** A count changed: the filter's decrements depend on it, so the last list is filtered again. */
    private void refilter() {
        // allRecords and recordsObserver are assigned after the count observers are registered;
        // LiveData delivers to these observers only once the view lifecycle starts, after
        // onCreateView returns, so both fields are set by then.
        if (allRecords.getValue() != null) recordsObserver.onChanged(allRecords.getValue());
        else updateRecords();
    }
    // method to
    // set the recyclerViewAdapter
    protected void setAllRecords() {

        viewModel.todayRecordsCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer!=null){
                    today =integer;
                    refilter();
                }
            }
        });

        viewModel.yesterdayRecordsCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer!=null) {
                    yesterday = integer;
                    refilter();
                }
            }
        });

        LinearLayoutManager linearLayout =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvRecords.setLayoutManager(linearLayout);
        rvRecords.setHasFixedSize(true);
        recordsAdapter = new RecordsAdapter(getContext(), new ArrayList<Record>());
        recordsAdapter.setClickListener(new RecordsAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Bundle bundle = new Bundle();
                bundle.putLong("recordId", recordsAdapter.getRecord(position).getId());
                navigateTo(R.id.action_nav_to_call_detail, bundle);
            }
        });
        rvRecords.setAdapter(recordsAdapter);
        allRecords = viewModel.getRecords();
        // The observer is kept in recordsObserver so that refilter can rerun the same filtering
        // when a count changes.
        allRecords.observe(getViewLifecycleOwner(), recordsObserver = new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> recordsList) {
                Log.e("recordsTest12453", "onChanged: "+recordsList.size() );
                List<Record> newRecordsList= new ArrayList<>();
                todayDec=0;
                yesterdayDec=0;
                int indexValue=0;
                // The index tests treat the first today records as today's and the next yesterday
                // records as yesterday's. For incoming with today 3, yesterday 2 and records in,
                // out, in, out, out, in: index 1 adds to todayDec, and indices 3 and 4 add to
                // yesterdayDec. This gives three kept records with counts 3-1=2 and 2-2=0.
                for (Record record:recordsList){
                    // The decrements use the counts held now; refilter runs this again when a
                    // count arrives later.
                    if(type!=null) {
                        switch (type) {
                            // all keeps every record, so nothing is subtracted from either count.
                            case "all":
                                newRecordsList.add(record);
                               todayDec=0;
                               yesterdayDec=0;
                                break;
                            case "incoming":
                                if (record.isIncome()) {
                                    newRecordsList.add(record);
                                }else {

                                    // An index below today counts as today's and an index below
                                    // today+yesterday as yesterday's; later records touch neither
                                    // count.
                                    if(today >indexValue){
                                        todayDec=todayDec+1;

                                    }else if((today+yesterday)>indexValue){
                                        yesterdayDec=yesterdayDec+1;

                                    }
                                }
                                break;
                            case "outgoing":
                                if (!record.isIncome()) {
                                    newRecordsList.add(record);
                                }else {
                                    if(today >indexValue){
                                        todayDec=todayDec+1;

                                    }else if((today+yesterday)>indexValue){
                                        yesterdayDec=yesterdayDec+1;

                                    }
                                }
                                break;
                            case "favorite":
                                if (record.isFavorite()) {
                                    newRecordsList.add(record);
                                }else {

                                    if(today >indexValue){
                                        todayDec=todayDec+1;

                                    }else if((today+yesterday)>indexValue){
                                        yesterdayDec=yesterdayDec+1;

                                    }
                                }
                                break;

                        }
                    }
                    // The index advances for every record, kept or not, since the ranges refer to
                    // positions in the unfiltered list.
                    indexValue = indexValue+1;
                }
                if(recordsList !=null) {
                    // Stored for updateRecords, which only shows it once both counts are known.
                    loadedRecords = newRecordsList;
                    updateRecords();
                    Log.e("recordsCounttest123", "onChanged: ");
                }
            }
        });
    }

    private void updateRecords(){
        try {
            // Until loadedRecords and both counts are set, the empty-state view stays visible,
            // even if records exist.
            if ((loadedRecords != null && today!=-1 && yesterday!=-1)) {
                // The adapter receives each day count minus the filtered-out records in its range,
                // so the counts match the kept list.
                recordsAdapter.update(loadedRecords, today-todayDec, yesterday-yesterdayDec);
                recordsAdapter.updateNativeAds(getNativeAdsList());
                if(loadedRecords.size()>0){
                    noRecords.setVisibility(View.GONE);
                }else {
                    noRecords.setVisibility(View.VISIBLE);
                }
            }else {
                noRecords.setVisibility(View.VISIBLE);
            }

             // The empty-state text and image are set by type on every call, whether or not the
             // view is visible.
             if(type!=null){
                 switch (type){
                     case "all":
                         noRecordsTxt.setText(getActivity().getResources().getString(R.string.no_call_history));
                         noRecordsImage.setImageResource(R.drawable.nocallhistory);
                         break;
                     case "incoming":
                         noRecordsTxt.setText(getActivity().getResources().getString(R.string.no_incoming_calls));
                         noRecordsImage.setImageResource(R.drawable.noincomingcalls);
                         break;
                     case "outgoing":
                         noRecordsTxt.setText(getActivity().getResources().getString(R.string.no_outgoing_calls));
                         noRecordsImage.setImageResource(R.drawable.nooutgoingcalls);
                         break;
                     case "favorite":
                         noRecordsTxt.setText(getActivity().getResources().getString(R.string.no_favorites_yet));
                         noRecordsImage.setImageResource(R.drawable.nofavoritesyet);
                         break;

                 }
             }

        }catch (Exception e){
            // Any exception raised while updating is printed, and the rest of the update is
            // skipped.
            e.printStackTrace();
        }

    }



}
