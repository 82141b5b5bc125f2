/*
 * ViewModel that passes record create, read, update and delete calls, plus queries for today,
 * yesterday and older records, to a RoomRepository, and lazily creates three Boolean permission
 * flags. For search, searchedRecords is a stable MutableLiveData that mirrors whichever repository
 * search LiveData is current, through an observer tied to the activity's lifecycle.
 * initializeViewModel must run first with an Activity that is a LifecycleOwner, and
 * getSearchedRecords must run before searcheRecords so that the target LiveData exists.
 */
package com.belnoro.callrecorder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.belnoro.callrecorder.util.DateConverter;

import java.util.Calendar;
import java.util.List;

public class MainViewModel extends ViewModel {

    private Context context;
    private Activity activity;

    public MutableLiveData<Boolean> showPermission;
    public MutableLiveData<Boolean> allPErmissionEnabled;
    public MutableLiveData<Boolean> accessibilitySettingsEnabled;


    /**
     * Each ViewModel instance creates its own repository.
     */
    RoomRepository repository = new RoomRepository();
    public MutableLiveData<List<Record>> searchedRecords;
    public LiveData<List<Record>> searchedRecordsLD;
    Observer searchedRecordsObserver;

    /**
     * The same activity serves as the context and as the lifecycle owner for the search observers.
     */
    public void initializeViewModel(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    /**
     * The first call creates the LiveData with the value false; later calls return the same
     * object. The field is public, so reading it directly before this call gives null.
     */
    public MutableLiveData<Boolean> getShowPermission() {
        if (showPermission == null) {
            showPermission = new MutableLiveData<>();
            showPermission.setValue(false);
        }
        return showPermission;
    }

    /**
     * Same lazy pattern, starting at false.
     */
    public MutableLiveData<Boolean> isAllPErmissionEnabled() {
        if (allPErmissionEnabled == null) {
            allPErmissionEnabled = new MutableLiveData<>();
            allPErmissionEnabled.setValue(false);
        }

        return allPErmissionEnabled;
    }

    /**
     * Same lazy pattern, starting at false.
     */
    public MutableLiveData<Boolean> isAccessibilityEnabled() {
        if (accessibilitySettingsEnabled == null) {
            accessibilitySettingsEnabled = new MutableLiveData<>();
            accessibilitySettingsEnabled.setValue(false);
        }
        return accessibilitySettingsEnabled;
    }


    public LiveData<List<Record>> getRecords() {
        return repository.getRecordsList();

    }

    public LiveData<Record> getRecordById(long recordId) {
        return repository.loadRecordById(recordId);
    }

    public LiveData<List<Record>> getHystoryRecords(String number) {

        return repository.getHistoryRecords(number);
    }

    public void addRecord(Record record) {
        repository.addRecord(record);
    }

    /**
     * Makes the same repository delete call as deleteRecord.
     */
    public void deleteFavorite(long id) {
        repository.deleteRecord(id);
    }

    public void deleteAllRecords() {
        repository.deleteAllRecords();
    }

    public void deleteRecord(long id) {
        repository.deleteRecord(id);
    }

    public void updateContact(String number, String name, String photo, long id) {

        // Strips every whitespace character before storing, so "12 34 56" becomes "123456". A null
        // number throws.
        number = number.replaceAll("\\s", "");

        repository.updateContact(number, name, photo, id);
    }

    public void updateSubject(String text, long id) {
        repository.updateSubject(text, id);
    }

    public void updateNotes(String text, long id) {
        repository.updateNotes(text, id);
    }

    public LiveData<List<Record>> getTodayRecords() {
        return repository.getTodayList();
    }

    public LiveData<List<Record>> getYesterdayRecords() {
        return repository.getYesterdayList();
    }

    public LiveData<List<Record>> getOlderRecords() {
        return repository.getolderList();
    }

    /**
     * Passes the current instant, converted to a timestamp, as the day to count.
     */
    public LiveData<Integer> todayRecordsCount() {
        return repository.recordsCount(DateConverter.dateToTimestamp(Calendar.getInstance().getTime()));
    }

    /**
     * Passes yesterday's date from RoomRepository through the same converter.
     */
    public LiveData<Integer> yesterdayRecordsCount() {
        return repository.recordsCount(DateConverter.dateToTimestamp(RoomRepository.getYesterdayDateString()));
    }


    /**
     * Points the mirror at a new query and returns the same searchedRecords object, so existing UI
     * observers keep working.
     */
    public LiveData<List<Record>> searcheRecords(String name) {
        setSearchDataObserver(name);
        return searchedRecords;
    }

    /**
     * The first call creates the target and starts an empty-phrase search. Later calls only return
     * it.
     */
    public LiveData<List<Record>> getSearchedRecords() {
        if (searchedRecords == null) {
            searchedRecords = new MutableLiveData<>();
            setSearchDataObserver("");
        }
        return searchedRecords;
    }


    private void setSearchDataObserver(String  searchPhrase) {
        // Detaching the previous query's observer keeps stale results from overwriting the new
        // search's output.
        if (searchedRecordsLD != null) {
            searchedRecordsLD.removeObservers((LifecycleOwner) activity);
        }
        searchedRecordsLD = repository.searchedRecords(searchPhrase);

        // Each emission from the current query is copied into searchedRecords. setValue runs on
        // the main thread, where LiveData delivers onChanged.
        searchedRecordsLD.observe((LifecycleOwner) activity, new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {
                Log.e("recordsTest124537ts", "onChanged: " + records.size());
                searchedRecords.setValue(records);
            }
        });
    }


    public void updateFavorite(boolean state, long id) {
        repository.updateFavorite(state, id);
    }
}
