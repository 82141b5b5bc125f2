/*
 * Edits the subject and notes of one stored record, chosen by a "contactId" argument. onCreateView
 * gets the activity-scoped MainViewModel, finds the views, then calls setNotes. setNotes observes
 * the record to fill both fields, copies every edit into sub and not, and wires the save button to
 * write those two strings back through the view model before leaving. A contactId of -1, which is
 * also the value when the argument is absent, means nothing is loaded or saved.
 */
package com.belnoro.callrecorder.ui.notes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.IOnBackPressed;

public class NotesFragment extends BaseFragment implements IOnBackPressed {
    /**
     * Scoped to the activity through ViewModelProviders.of(getActivity()), so other fragments of
     * the same activity get this same instance.
     */
    MainViewModel viewModel;

    EditText subject, notes;
    Button saveButton;
    /**
     * -1 is the "no record" value checked before every load and every save.
     */
    long contactId = -1;
    /**
     * Latest subject and notes text. They start empty, so saving before the record arrives and
     * before any typing writes empty strings.
     */
    String sub = "", not = "";
    LiveData<Record> currentRecord;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        // Must come before setNotes, which loads the record and saves through this view model.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        viewModel.initializeViewModel(getActivity());

        showActionBar();

        // The views are looked up first because setNotes attaches the observer and the listeners
        // to them.
        initialzie(view);
        setNotes();
        return view;
    }

    private void initialzie(View view) {
        subject = view.findViewById(R.id.subject);
        notes = view.findViewById(R.id.notes);
        saveButton = view.findViewById(R.id.button4);
    }

    private void setNotes() {
        if (getArguments() != null) {
            // A missing key also gives -1, and the fields then stay empty.
            contactId = getArguments().getLong("contactId", -1);
        }
        if (contactId != -1) {
            currentRecord = viewModel.getRecordById(contactId);
            // Bound to the view lifecycle, so updates stop when the view is destroyed. A null
            // record or a null field leaves the current text as it is.
            currentRecord.observe(getViewLifecycleOwner(), new Observer<Record>() {
                @Override
                public void onChanged(Record record) {
                    if (record != null) {
                        if (record.getSubject() != null) {
                            sub = record.getSubject();
                            // setText also fires the watcher below once it is attached, so sub
                            // keeps matching the field.
                            subject.setText(sub);
                        }
                        if (record.getNotes() != null) {
                            not = record.getNotes();
                            notes.setText(not);
                        }
                    }

                }
            });
        }
        // Only afterTextChanged does any work. It stores the full text after each edit.
        subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sub = s.toString();
            }
        });

        notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                not = s.toString();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a record both writes are skipped, but the screen still goes back.
                    if (contactId != -1) {
                        viewModel.updateSubject(sub, contactId);
                    }
                    if (contactId != -1) {
                        viewModel.updateNotes(not, contactId);
                    }

                    getActivity().onBackPressed();
                } catch (Exception e) {

                } catch (Error e) {

                }
            }

        });
    }

    @Override
    public boolean onBackPressed() {
        Log.e("BPT12345", "onBackPressed: notes");

        // Returns true on every call. Nothing is saved on back; saving happens only through the
        // save button.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("BPT12345", "save: notes");
    }
}
