/*
 * Runs a search screen whose text field drives a search in the activity-scoped MainViewModel, and
 * lists the results in a RecyclerView. Each edit to the field passes the whole text to
 * searcheRecords. Results come back through the view model's searched-records LiveData, which this
 * fragment observes and pushes into RecordsAdapter. onCreateView must bind the views before wiring
 * the buttons and the list, because both steps dereference those fields. Tapping a row opens call
 * detail with that record's id, and the close button goes back.
 */
package com.belnoro.callrecorder.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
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

public class SearchFragment extends BaseFragment {

    EditText searchText;
    ImageView closeSearch, clearSearch;
    RecyclerView rvRecords;

    String currentTExt = "";
    MainViewModel viewModel;

    RecordsAdapter recordsAdapter;

    LiveData<List<Record>> searchedRecords;
    List<Record> loadedRecords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The model is scoped to the activity, so any fragment of that activity that asks for
        // MainViewModel gets this same instance; initializeViewModel runs again on every view
        // creation.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        viewModel.initializeViewModel(getActivity());
        // The lookups must come first, since setButtons and setSearchedRecords both dereference
        // these view fields.
        initialzie(view);
        setButtons();
        setSearchedRecords();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideActionBar();
    }

    private void initialzie(View view){
        closeSearch = view.findViewById(R.id.close_search);
        clearSearch = view.findViewById(R.id.clear_search);
        searchText = view.findViewById(R.id.search_edit_txt);
        rvRecords = view.findViewById(R.id.rv_records);
    }

    private void setButtons(){

        searchText.requestFocus();

        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close hands off to the activity's own back handling rather than navigating
                // itself.
                getActivity().onBackPressed();
            }
        });

        // Removes the last typed character from the search text
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // afterTextChanged keeps currentTExt equal to the field, so "abc" becomes "ab";
                // this setText fires the watcher again, which reruns the search on the shorter
                // text.
                searchText.setText(removeLastChar(currentTExt));
                // Moves the cursor to the end, so further typing continues after the remaining
                // text.
                searchText.setSelection(searchText.getText().length());
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing, pasting and the clear button's setText all arrive here, so the search
                // runs on the full field text after every change.
                currentTExt = s.toString();
                viewModel.searcheRecords(currentTExt);
                Log.e("currentText123", "afterTextChanged: " + currentTExt);
            }
        });

    }

    /**
     * Null or empty input is returned unchanged; otherwise one trailing character is dropped, so
     * "a" becomes "".
     */
    public static String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-1);
    }

    protected void setSearchedRecords(){

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvRecords.setLayoutManager(llm);
        rvRecords.setHasFixedSize(true);

        // The adapter starts empty, and rows appear only once the LiveData delivers a list.
        recordsAdapter = new RecordsAdapter(getContext(), new ArrayList<>());

        recordsAdapter.setClickListener(new RecordsAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                Bundle bundle = new Bundle();
                // The position indexes the adapter's current list, so the id sent under "recordId"
                // belongs to the row the user tapped.
                bundle.putLong("recordId" , recordsAdapter.getRecord(postion).getId());
                navigateTo(R.id.action_nav_to_call_detail , bundle);
            }
        });

        rvRecords.setAdapter(recordsAdapter);

        // Results are read from this LiveData; the value returned by searcheRecords is not used.
        searchedRecords = viewModel.getSearchedRecords();
        // The view is the lifecycle owner, so this observer goes with this fragment's view and a
        // new view adds the only one.
        searchedRecords.observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {
                List<Record> mRecords = new ArrayList<>();
                // A null emission is ignored, which leaves the previous results on screen.
                if(records != null){
                    loadedRecords = records;
                    updateRecords();
                    Log.e("recordsCounttest123", "onChanged: " );
                }
            }
        });
    }

    /**
     * Does nothing until the observer has received a non-null list.
     */
    private void updateRecords(){
        if(loadedRecords != null) {
            Log.e("recordsTest124537t", "onChanged: " + loadedRecords.size());
            recordsAdapter.update(loadedRecords, true);
        }
    }
}
