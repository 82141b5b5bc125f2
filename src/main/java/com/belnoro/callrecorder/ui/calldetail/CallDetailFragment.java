/*
 * Shows one call recording, chosen by id from the record list in the shared view model, and lets
 * the user play it, star it, attach or remove a contact, edit notes, delete it, dial the number or
 * open the matching contact. onCreateView finds the views, hooks the back-press flag and starts
 * observing the record list. On each list change the observer finds the record by id, fills in the
 * date, time, duration and avatar, and binds every click listener again to that record. Playback
 * goes through the shared MediaPlayerSingleton: play swaps the details panel for the native ad
 * once ads are loaded, and a player listener starts a 100 ms progress loop when the player is
 * ready and resets the controls when playback ends. Picking a contact opens the system picker and,
 * in onActivityResult, writes the chosen name, number and photo back through the view model for
 * currentRecord, which is set before the pick.
 */
package com.belnoro.callrecorder.ui.calldetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.belnoro.callrecorder.MainViewModel;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.ui.BaseFragment;
import com.belnoro.callrecorder.util.MediaPlayerSingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import landarix.ads.AdManager;

public class CallDetailFragment extends BaseFragment {

    MediaPlayer audioPlayer;
    /**
     * Created again by setAudioProgress each time the player reports ready. onDestroy removes
     * everything pending on the handler so no tick runs after teardown.
     */
    private Runnable runnableSeekSound;
    private Handler handlerSeekSound;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. This lets finger drags seek
     * the player while the progress loop's own setProgress calls do not feed back into seekTo.
     * stopSound also sets it back to false.
     */
    private boolean seek = false;
    /**
     * Index of recordId in the latest list delivered by the observer, or -1 when the id is absent.
     */
    int position;
    /**
     * Stays 0 when the fragment has no arguments and becomes -1 when the bundle lacks the key.
     * Either way only a record with exactly that id is matched in setCallData.
     */
    long recordId;
    /**
     * The record last bound by the observer, also set by setContact before the picker opens.
     * onOptionsItemSelected and onActivityResult read it. It is null until the list first delivers
     * a match, and then the details dialog is not built because the null access is caught.
     */
    private Record currentRecord;
    /**
     * Request code for the contact picker, matched in onActivityResult so results for other
     * requests are ignored.
     */
    private final int PICK_CONTACT = 15;

    TextView callDate, callTime, callDuration, callTimer, callText, callTime2;
    TextView notesTitle, notesDescription, notesAction;
    ImageView playCall, favImg;
    LinearLayout saveRecord, setContact, editCallNotes, deleteRecord, detailsContainer, notesView;
    LinearLayout callContact, contactHistory, contactDetails, changeContact, removeContact;
    SeekBar callSeekBar;
    MainViewModel viewModel;
    AdManager adManager;
    ConstraintLayout adContainer, noAdContainer;
    NativeAdView adView;
    ImageView imv_contact_details;
    CircleImageView contactAvatar;
    LinearLayout banner_container;
    /**
     * Kept in fields so onDestroy can reach the back flag to remove observers.
     */
    LiveData<List<Record>> records;
    LiveData<Boolean> backFlag;
    Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception or error during setup yields an empty View, so the screen shows blank
        // instead of crashing the activity.
        try {

            View root = inflater.inflate(R.layout.fragment_call_detail, container, false);
            // Scoped to the activity, so the instance and its record list are shared with the
            // screen that sent the recordId.
            viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
            viewModel.initializeViewModel(getActivity());

            adManager = AdManager.getInstance();

            // initialize must run before setCallData, because the observer and setSoundSeek use
            // the views it finds without null checks. The back-flag observer checks adContainer
            // for null itself.
            setBackPressed();
            showActionBar();
            showVolumeBar();
            initialize(root);
            setCallData();

            // Only the first preloaded native ad is shown. With a null or empty list the ad view
            // is left as the layout defines it.
            List<NativeAd> nativeAds = getNativeAdsList();
            if (nativeAds != null && nativeAds.size() > 0) {
                populateNativeAdView(nativeAds.get(0), adView);
            }

            // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this
            // fragment.
            setHasOptionsMenu(true);

            return root;

        } catch (Exception | Error e) {
            return new View(getContext());
        }
    }

    /**
     * Looks up every view used later. The fields are then read directly by setButtons, setCallData
     * and the playback methods.
     */
    private void initialize(View root) {

        callDate = root.findViewById(R.id.call_date);
        callTime = root.findViewById(R.id.call_time);
        callDuration = root.findViewById(R.id.call_duration);
        playCall = root.findViewById(R.id.play_call);
        callSeekBar = root.findViewById(R.id.call_seek_bar);
        callTimer = root.findViewById(R.id.call_timer);
        callTime2 = root.findViewById(R.id.call_time2);
        banner_container = root.findViewById(R.id.banner_container);
        detailsContainer = root.findViewById(R.id.contact_details_container);
        adContainer = root.findViewById(R.id.ad_container);
        noAdContainer = root.findViewById(R.id.no_ad_container);
        saveRecord = root.findViewById(R.id.save_record);
        setContact = root.findViewById(R.id.set_contact);
        editCallNotes = root.findViewById(R.id.edit_notes);
        deleteRecord = root.findViewById(R.id.delete_record);
        callContact = root.findViewById(R.id.call_contact);
        contactHistory = root.findViewById(R.id.contact_history);
        contactDetails = root.findViewById(R.id.contact_details);
        changeContact = root.findViewById(R.id.change_contact);
        removeContact = root.findViewById(R.id.remove_contact);

        notesView = root.findViewById(R.id.view_notes);
        notesTitle = root.findViewById(R.id.notes_title);
        notesDescription = root.findViewById(R.id.notes_description);
        notesAction = root.findViewById(R.id.notes_action);

        favImg = root.findViewById(R.id.fav_img);
        callText = root.findViewById(R.id.call_text);

        contactAvatar = root.findViewById(R.id.imageView5);

        // The list that was tapped sends the record's id; without it nothing is shown.
        if (getArguments() != null)
            recordId = getArguments().getLong("recordId", -1);

        adView = root.findViewById(R.id.ad_view);

        // Registers the asset views with the NativeAdView so the ads SDK knows which view holds
        // which asset. populateNativeAdView later casts them back to TextView, Button and
        // ImageView, so the layout types must match those casts.
        if (adView != null) {
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_view));
        }

        imv_contact_details = root.findViewById(R.id.imv_contact_details);
    }

    /**
     * Runs on every list change, so each listener closes over the freshest Record and stale flags
     * are replaced. The listener wiring and the notes section sit in separate try blocks, so a
     * failure in one still lets the other run.
     */
    private void setButtons(final Record record) {

        try {

            Log.e("IDTEST123", "setButtons: " + record.getId());

            deleteRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Confirmation dialog; only Yes deletes, while No or a tap outside just
                        // dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getResources().getText(R.string.delete_this_recording));

                        builder.setCancelable(true);

                        builder.setNegativeButton(
                                getActivity().getResources().getText(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                });

                        builder.setPositiveButton(
                                getActivity().getResources().getText(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {

                                            // Deletes by id and then leaves the screen. Once the
                                            // record drops out of the list, the observer's
                                            // position guard stops any rebinding before the
                                            // fragment is popped.
                                            viewModel.deleteRecord(record.getId());
                                            if (getActivity() != null) {
                                                getActivity().onBackPressed();
                                            }

                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                });

                        builder.show();

                    } catch (Exception e) {
                    }

                }
            });

            setContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        setContact(record);
                    } catch (Exception e) {

                    }

                }
            });

            removeContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getResources().getText(R.string.remove_this_contact));

                        builder.setCancelable(true);

                        builder.setNegativeButton(
                                getActivity().getResources().getText(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {

                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                });

                        builder.setPositiveButton(
                                getActivity().getResources().getText(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {

                                            // Clearing a contact stores an empty number, a
                                            // localized incoming or outgoing label in place of the
                                            // name, and a null photo. An empty number is what
                                            // setCallData treats as having no contact, so the
                                            // contact actions are hidden and the set-contact
                                            // button is shown.
                                            String incomingOrOutgoing = record.isIncome() ?
                                                    getActivity().getResources().getString(R.string.incoming_call) :
                                                    getActivity().getResources().getString(R.string.outgoing_call);
                                            viewModel.updateContact("", incomingOrOutgoing, null, record.getId());

                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                });

                        builder.show();

                    } catch (Exception e) {
                    }
                }
            });

            callContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String number = record.getNumber();
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }
            });

            contactDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String number = record.getNumber();
                        // PhoneLookup matches contacts by phone number. The loop opens the first
                        // match and breaks, so with several matches only one contact opens, and
                        // with none nothing happens.
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                        String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
                        Cursor cursor = getActivity().getContentResolver().query(contactUri, projection, null, null, null);
                        String contactId = null;

                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                contactId = String.valueOf(cursor.getLong(0));
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
                                viewIntent.setData(uri);
                                getActivity().startActivity(viewIntent);
                                break;
                            }
                        }


                        // Closed after the loop whether or not a match was found.
                        if (cursor != null) {
                            cursor.close();
                        }

                    } catch (Exception e) {
                    }
                }
            });

            // Changing a contact uses the same picker flow as setting one, and the result replaces
            // the previous contact.
            changeContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        setContact(record);
                    } catch (Exception e) {

                    }

                }
            });

            contactHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle bundle = new Bundle();
                        // The contact history screen receives the phone number, not the record id.
                        bundle.putString("number", record.getNumber());

                        navigateTo(R.id.action_nav_to_contact_history, bundle);
                    } catch (Exception e) {

                    }

                }
            });

            // The star shows the favorite state of the record at bind time.
            if (record.isFavorite()) {
                favImg.setImageResource(R.drawable.ic_star);
            } else {
                favImg.setImageResource(R.drawable.ic_star_border);
            }

            saveRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Flips the icon at once and writes the opposite flag. The choice reads
                        // the captured record, so a later tap relies on the observer binding a
                        // record that carries the updated flag.
                        if (record.isFavorite()) {
                            favImg.setImageResource(R.drawable.ic_star_border);
                            viewModel.updateFavorite(false, record.getId());
                        } else {
                            favImg.setImageResource(R.drawable.ic_star);
                            viewModel.updateFavorite(true, record.getId());
                        }
                    } catch (Exception e) {

                    }

                }
            });

            editCallNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle bundle = new Bundle();
                        // The key is named contactId, but the value is the record id.
                        bundle.putLong("contactId", record.getId());

                        navigateTo(R.id.action_nav_to_notes, bundle);
                    } catch (Exception e) {

                    }

                }
            });

        } catch (Exception | Error e) { }



        try {

            Log.e("nortesTest123", "setButtons: " + record.getNotes());
            Log.e("nortesTest123", "setButtons2 : " + record.getSubject());

            // Notes count as empty only when both notes and subject are null or empty. In that
            // case just the action text changes and notesView keeps its layout visibility.
            // Otherwise the panel is shown with the subject as title.
            if ((record.getNotes() == null || record.getNotes().equals("")) && (record.getSubject() == null || record.getSubject().equals(""))) {
               notesAction.setText(getResources().getString(R.string.add_notes_here));

               Log.e("nortesTest123", "setButtons : false");

            }else {
                notesView.setVisibility(View.VISIBLE);
                notesTitle.setText(record.getSubject());
                notesDescription.setText(record.getNotes());
                notesAction.setText(getResources().getString(R.string.edit_call_notes));

                Log.e("nortesTest123", "setButtons : true");
            }

        }catch (Exception e) {
            Log.e("nortesTest123", "error : " + e);
        } catch (Error e) { }
    }

    /**
     * Swaps the static date, time and duration for the seek bar, the running timer and the total
     * duration in callTime2. hideCallSeekBar restores the static set.
     */
    private void showCallSeekBar() {

        callSeekBar.setVisibility(View.VISIBLE);
        callDate.setVisibility(View.GONE);
        callTime.setVisibility(View.GONE);
        callDuration.setVisibility(View.GONE);
        callTimer.setVisibility(View.VISIBLE);
        callTime2.setVisibility(View.VISIBLE);
    }

    private void hideCallSeekBar() {

        callSeekBar.setVisibility(View.GONE);
        callDate.setVisibility(View.VISIBLE);
        callTime.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        callTimer.setVisibility(View.GONE);
        callTime2.setVisibility(View.GONE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            // Runs before the item id is checked, so any menu item hits the catch while
            // currentRecord is null. File.lastModified returns 0 and length returns 0 for a
            // missing file, so the dialog would then show the epoch time and 0 KB.
            final File file = new File(currentRecord.getFilePath());

            Date lastModDate = new Date(file.lastModified());

            Log.e("optionstest123", "onOptionsItemSelected: " + lastModDate.toString());

            if (item.getItemId() == R.id.action_settings) {


                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.recording_details_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so only the OK button closes the dialog.
                dialog.setCancelable(false);

                LinearLayout linearLayout = dialog.findViewById(R.id.top_lin);

                View okbtn = dialog.findViewById(R.id.ok);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }

                    }
                });

                TextView timeTv = dialog.findViewById(R.id.time);
                TextView durationTv = dialog.findViewById(R.id.duration);
                TextView formatTv = dialog.findViewById(R.id.audio_format);
                TextView sizeTv = dialog.findViewById(R.id.size);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String time = ": " + sdf.format(lastModDate);
                String duration = ": " + this.getStringFromLong(currentRecord.getDuration());
                // Fixed label; the format is not read from the file.
                String audioFormat = ": " + "mpeg4";
                // Integer division truncates, so 1536 bytes show as 1 KB and files under 1024
                // bytes show as 0 KB.
                String size = ": " + String.valueOf(file.length() / 1024) + " KB";

                timeTv.setText(time);
                durationTv.setText(duration);
                formatTv.setText(audioFormat);
                sizeTv.setText(size);

                dialog.show();


            }
        } catch (Exception | Error e) { }


        // Every item, including the one handled above, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-empty photo string is parsed as a URI and decoded through MediaStore. A load failure
     * is logged and leaves whatever image the view already had. A null or empty string shows the
     * default avatar.
     */
    private void setAvatar(Record record) {

        if (record.getPhoto() != null && !record.getPhoto().equals("")) {


            try {

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(record.getPhoto()));

                contactAvatar.setImageBitmap(bitmap);

                Log.e("ContactImageTest", "setImageBitmap: true: ");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ContactImageTest", "setImageBitmap: exception: " + e);
            }
        } else {
            contactAvatar.setImageResource(R.drawable.avatar);
        }
    }

    private void setCallData() {

        records = viewModel.getRecords();
        // Observed with the view's lifecycle, so this runs again on every change to the list while
        // the view lives.
        // Each run rebinds every listener to the fresh Record.
        records.observe(getViewLifecycleOwner(), new Observer<List<Record>>() {
            @Override
            public void onChanged(List<Record> records) {

                // The scan does not stop at a match, so if the id appeared twice the last index
                // would win. It is reset to -1 on every change so a vanished record is not matched
                // from a previous run.
                position = -1;
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getId() == recordId) position = i;
                }
                // Guards against a record that is not in the list, for example after it is
                // deleted. Then the screen is not updated.
                if (position >= 0 && position < records.size()) {

                    final Record record = records.get(position);

                    currentRecord = record;

                    // A missing or empty number means no contact is linked, which shows only the
                    // set-contact action.
                    if (record == null || record.getNumber() == null || record.getNumber().equals("")) {
                        showAllDetail(false);
                    } else {
                        showAllDetail(true);
                        if (getActivity() != null)
                            callText.setText(getActivity().getResources().getString(R.string.call) + " - " + record.getNumber());
                        else
                            callText.setText("call - " + record.getNumber());
                    }


                    String contact = record.getContact();
                    // Date's month is zero-based, so 0 becomes 1. Its year counts from 1900, so
                    // adding 1900 gives the four-digit year, which cutYear trims to the last two
                    // digits.
                    String date = (record.getDate().getMonth() + 1) + "/" + record.getDate().getDate() + "/" + cutYear(record.getDate().getYear() + 1900 + "");
                    // Hours are not padded and minutes are, so 9 hours 5 minutes shows as 9:05.
                    String time = record.getDate().getHours() + ":" + refactorTime(record.getDate().getMinutes());
                    String duration = getStringFromLong(record.getDuration());

                    setTitle(contact);
                    callDate.setText(date);
                    callTime.setText(time);
                    callDuration.setText(duration);
                    // callTime2 shows the total length next to the running timer while the seek
                    // bar is visible.
                    callTime2.setText(duration);

                    setAvatar(record);


                    // Play or pause is chosen from the shared player's state, not local state, so
                    // a recording already playing in the singleton is paused by this button.
                    playCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                if (MediaPlayerSingleton.getInstance().isPlaying()) {
                                    pauseSound();
                                } else {
                                    playSound(record.getFilePath());
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Bound after the fields above so that every listener captures the same record
                    // as the display.
                    setButtons(record);
                }

            }
        });

        // Attached once per view, outside the observer, because the seek listener does not depend
        // on the record.
        setSoundSeek();

    }

    /**
     * The ad replaces the details panel only once the ad manager reports native ads loaded;
     * otherwise the details stay.
     */
    private void showAd() {
        if (adManager.nativeListLoaded) {
            adContainer.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the details panel in place of the ad.
     */
    private void hideAd() {
        adContainer.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With no player in the singleton, a new one is built for the path and this fragment's
     * listener is attached. Otherwise the existing player is resumed and the path is not used, so
     * the listener is attached only once per player.
     */
    private void playSound(String path) {

        showAd();

        playCall.setImageResource(R.drawable.ic_pause);
        showCallSeekBar();

        if (MediaPlayerSingleton.getInstance().isExoPlayerNull()) {
            MediaPlayerSingleton.getInstance().playSound(path, getContext());
            MediaPlayerSingleton.getInstance().addListener(exoPlayerListener);
            Log.e("testSound12", "play");
        } else {
            MediaPlayerSingleton.getInstance().unPauseSound();
            Log.e("testSound12", "pause");
        }

    }

    /**
     * Keeps the player alive, so the next play resumes from the same position.
     */
    private void pauseSound() {

        playCall.setImageResource(R.drawable.ic_play);

        MediaPlayerSingleton.getInstance().pauseSound();
    }

    /**
     * Removes the listener before clearing the player, so the next playSound builds a fresh player
     * and attaches the listener again. Resetting seek stops any leftover progress change from
     * seeking.
     */
    private void stopSound() {

        seek = false;
        playCall.setImageResource(R.drawable.ic_play);

        hideCallSeekBar();

        if (MediaPlayerSingleton.getInstance().getPlayer() != null) {
            MediaPlayerSingleton.getInstance().getPlayer().removeListener(exoPlayerListener);
            MediaPlayerSingleton.getInstance().clearExoPlayer();
        }


    }


    /**
     * Listens to the shared player. STATE_READY starts a new progress loop each time it is
     * reached, and STATE_ENDED resets the controls and releases the player.
     */
    private Player.EventListener exoPlayerListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            switch (playbackState) {
                case Player.STATE_IDLE:
                    Log.e("state!!!123", "onPlayerStateChanged: idle");
                    break;
                case Player.STATE_BUFFERING:
                    Log.e("state!!!123", "onPlayerStateChanged: buffering");
                    break;
                case Player.STATE_READY:

                    Log.e("state!!!123", "onPlayerStateChanged: ready");
                    setAudioProgress();
                    break;
                case Player.STATE_ENDED:
                    Log.e("state!!!123", "onPlayerStateChanged: ended");
                    stopSound();
                    break;
            }
        }
    };

    /**
     * Drops the first two characters, so a four-digit year keeps only its last two digits. The
     * input must be at least two characters long.
     */
    private String cutYear(String source) {

        return source.substring(2);
    }

    /**
     * Pads single digits: 7 gives "07" and 42 stays "42".
     */
    private String refactorTime(int time) {
        return time < 10 ? "0" + time : time + "";
    }

    /**
     * Takes milliseconds and returns "mm:ss".
     * Example: 125000 gives 125 s, which is "02:05". Minutes are not capped at 59, so 3725000
     * gives "62:05".
     */
    private String getStringFromLong(long longTime) {

        // Integer division drops the milliseconds, so 1999 ms counts as 1 second.
        long totalSeconds = longTime / 1000;

        int minutes = (int) ((totalSeconds / 60));
        int seconds = (int) (totalSeconds % 60);

        String str = minutes < 10 ? "0" + minutes : "" + minutes;
        str += ":";
        str += seconds < 10 ? "0" + seconds : "" + seconds;

        return str;
    }

    /**
     * Releases the shared player and clears pending progress ticks so no callback touches the
     * views after teardown. It then hides the volume bar and asks for an interstitial. All steps
     * share one try, so an exception stops the remaining steps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            backFlag.removeObservers(getActivity());
            stopSound();

            if (handlerSeekSound != null) {
                handlerSeekSound.removeCallbacksAndMessages(null);
            }

            hideVolumeBar();
            adManager.showInterstitial(false);
        } catch (Exception e) {

        }
    }

    /**
     * Polls the player every 100 ms and sets the bar as a percentage. For example, position 30000
     * of 120000 ms gives 25. Rescheduling stops once the position reaches the duration, and
     * pending ticks are cleared when the player is gone.
     */
    private void setAudioProgress() {

        // Handler() binds to the looper of the calling thread, which here is the thread the player
        // listener runs on.
        handlerSeekSound = new Handler();

        runnableSeekSound = new Runnable() {
            @Override
            public void run() {
                if (MediaPlayerSingleton.getInstance().getPlayer() != null) {
                    if (MediaPlayerSingleton.getInstance().getPlayer().getCurrentPosition() < MediaPlayerSingleton.getInstance().getPlayer().getDuration()) {
                        callSeekBar.setProgress((int) ((MediaPlayerSingleton.getInstance().getPlayer().getCurrentPosition() * 100) / MediaPlayerSingleton.getInstance().getPlayer().getDuration()));
                        callTimer.setText(getStringFromLong(MediaPlayerSingleton.getInstance().getPlayer().getCurrentPosition()));
                        handlerSeekSound.postDelayed(runnableSeekSound, 100);
                    }
                } else {
                    handlerSeekSound.removeCallbacksAndMessages(null);
                }
            }
        };

        handlerSeekSound.postDelayed(runnableSeekSound, 0);

    }

    private void setSoundSeek() {

        // Converts a dragged percentage back to milliseconds. For example, 50 on a 200000 ms
        // recording seeks to 100000. Multiplying int progress by the long duration keeps the
        // arithmetic in long.
        callSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (seek && MediaPlayerSingleton.getInstance().getPlayer() != null) {
                    long seekPosition = (progress * MediaPlayerSingleton.getInstance().getPlayer().getDuration()) / 100;

                    MediaPlayerSingleton.getInstance().getPlayer().seekTo(seekPosition);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("!!!!!!!!!!!!!!!", "onStartTrackingTouch: ");
                seek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seek = false;

            }
        });

    }

    /**
     * The contact actions and the set-contact button are mutually exclusive: a linked number shows
     * the five contact actions and hides set-contact.
     */
    private void showAllDetail(boolean isShow) {

        Log.e("showDetailTest123", "showAllDetail: " + isShow);

        if (isShow) {
            callContact.setVisibility(View.VISIBLE);
            contactHistory.setVisibility(View.VISIBLE);
            contactDetails.setVisibility(View.VISIBLE);
            changeContact.setVisibility(View.VISIBLE);
            removeContact.setVisibility(View.VISIBLE);
            setContact.setVisibility(View.GONE);
        } else {
            callContact.setVisibility(View.GONE);
            contactHistory.setVisibility(View.GONE);
            contactDetails.setVisibility(View.GONE);
            changeContact.setVisibility(View.GONE);
            removeContact.setVisibility(View.GONE);
            setContact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the record first because the picker result carries only the chosen contact, and
     * onActivityResult needs the record id to update.
     */
    private void setContact(Record record) {

        currentRecord = record;

        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Reads the thumbnail blob from the contact's photo subdirectory. It returns null when the
     * query gives no cursor, no row or a null blob. The finally block closes the cursor even on
     * the early return.
     */
    public InputStream openPhoto(long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = getActivity().getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Opens the full-size display photo through an asset file descriptor. An IOException, for
     * example when the contact has no display photo, yields null.
     */
    public InputStream openDisplayPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        try {
            AssetFileDescriptor fd =
                    getActivity().getContentResolver().openAssetFileDescriptor(photoUri, "r");
            return fd.createInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Looks the number up in PhoneLookup and decodes the photo of each match that has a PHOTO_URI.
     * The last match whose photo loads wins, and null is returned when none loads.
     */
    public Bitmap getContactsDetails(String phoneNo) {

        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
        Cursor mContactsCursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
        Bitmap photo = null;
        while (mContactsCursor.moveToNext()) {
            String imgUri = mContactsCursor.getString(mContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if (imgUri != null) {

                try {
                    photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(imgUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mContactsCursor.close();

        return photo;
    }

    /**
     * Contact photo URIs go through openContactPhotoInputStream, and any other URI is opened
     * directly by the content resolver.
     */
    InputStream getStreamFromContent(String photoUri) throws FileNotFoundException {

        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = Uri.parse(photoUri);

        if (photoUri.startsWith("content://com.android.contacts/")) {
            return ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
        } else {
            return resolver.openInputStream(uri);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        Log.e("contactTest123" , "onActivityResult: set contact 3");

        // Only results for the picker request are handled, and a cancelled pick changes nothing.
        if (reqCode == PICK_CONTACT) {

            Log.e("contactTest123" , "onActivityResult: set contact");

            if (resultCode == Activity.RESULT_OK) {
                // The last path segment of the picked contact URI is its contact id, used to find
                // that contact's phone data rows.
                String contactId = data.getData().getLastPathSegment();
                Cursor cursor = getActivity().getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                        "contact_id=? AND mimetype='vnd.android.cursor.item/phone_v2'",
                        new String[]{String.valueOf(contactId)}, null);

                // Only the first phone row is used, so for a contact with several numbers the
                // number stored is whichever row the provider returns first.
                if (cursor.moveToFirst()) {

                    int index = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(index);

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    Log.e("contactTest135", "onActivityResult: name: " + name + " number: " + number);

                    // Writes number, name and photo URI for the record and shows the contact
                    // actions at once rather than waiting for the observer.
                    if (currentRecord != null) {
                        viewModel.updateContact(number, name, uri, currentRecord.getId());

                        showAllDetail(true);
                    }

                }
                cursor.close();
            }
        }
    }

    /**
     * Finds phone data rows by row _ID and returns the number of the last row read, or an empty
     * string when nothing matches.
     */
    public String GetPhoneNumber(String id) {
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone._ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        String contactNumber = "";
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                contactNumber = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            System.out.println(contactNumber);
        }
        cursor.close();

        return contactNumber;
    }

    private void setBanner() {
    }

    /**
     * Makes the ad view visible and fills its text assets through the casts that match the views
     * registered in initialize. A missing icon is set to INVISIBLE, so its space stays in the
     * layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Handles back presses reported through the base fragment's flag. While the ad panel is
     * visible, the first back hides it, restores the details and stops playback, and only a later
     * back leaves the screen.
     */
    private void setBackPressed() {

        backFlag = getBackFlag();

        // Bound to the view: another screen opened on top drops this view, and with it the observer,
        // so a return here adds no second one.
        backFlag.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                try {
                    // Reacts only to a true value and only after the views exist. A null or false
                    // flag is ignored.
                    if (aBoolean != null && aBoolean && adContainer != null) {
                        if (adContainer.getVisibility() == View.VISIBLE) {
                            adContainer.setVisibility(View.GONE);
                            detailsContainer.setVisibility(View.VISIBLE);

                            stopSound();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

    }

}
