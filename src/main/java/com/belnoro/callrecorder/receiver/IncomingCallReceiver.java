package com.belnoro.callrecorder.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.belnoro.callrecorder.util.SharedPreferenceisUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Reacts to phone state broadcasts: starts a recording on OFFHOOK, then stops it and saves the
 * record on IDLE.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    private static final String TAG = "CallReceiver";
    static final String TAG1 = "CallInfoTest";
    /**
     * Set on RINGING and cleared on IDLE, so an OFFHOOK after RINGING is labelled incoming and any
     * other OFFHOOK outgoing.
     */
    public boolean ringing = false;
    public Record currentRecord;
    public static String phoneNumber;
    public static String name;
    public RoomRepository roomRepository = new RoomRepository();
    Context context_sec;
    private MediaRecorder recorder;
    byte[] buffer;
    private boolean isStarted;
    boolean recording;
    long estimatedTime, startTime;
    static Boolean recordStarted;
    AudioManager mAudioManager;
    Service mService = null;
    MediaRecorder mRecorder;


    public IncomingCallReceiver() {
        buffer = new byte[8916];
        recording = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing happens unless call recording is enabled in the app preferences.
        if (SharedPreferenceisUtil.getInstance(context).isEnableCallRecorder()) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean switchOn = settings.getBoolean("switchOn", true);
            try {
                System.out.println("Receiver Start");
                Bundle bundle = intent.getExtras();
                String phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
                Log.e(TAG, " onReceive: " + phoneState);
                if (bundle != null) {
                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        Log.e("CallStateTest123", " recorder 1");
                        currentRecord = new Record();
                        Date date = Calendar.getInstance().getTime();
                        currentRecord.setDate(date);
                        // The incoming or outgoing label is the default contact. It is replaced by
                        // the looked-up name when a number is present, and that name is null if no
                        // contact matches.
                        String contactStr = ringing ? context.getResources().getString(R.string.incoming_call) :
                                context.getResources().getString(R.string.outgoing_call);
                        currentRecord.setContact(contactStr);
                        currentRecord.setIncome(ringing);
                        // numOfCalls counts calls currently off-hook. It goes up here and down on
                        // IDLE.
                        int numOfCalls = settings.getInt("numOfCalls", 0);
                        numOfCalls = numOfCalls + 1;
                        settings.edit().putInt("numOfCalls", numOfCalls).apply();
                        Log.e(TAG, "onReceive: num of calls " + settings.getInt("numOfCalls", 0));
                        Log.e(TAG1, " recordStarted in offhook: " + recordStarted);
                        Log.e(TAG1, " Inside " + phoneState);
                        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        if (phoneNumber != null) {
                            currentRecord.setNumber(phoneNumber);
                            currentRecord.setContact(getContactName(context, phoneNumber));
                            Log.e("ContactNameTest123", "onReceive: 2");
                        }
                        startRecording(context);
                        Log.e(TAG1, " Phone Number in receiver " + phoneNumber);
                        // apply() updates the in-memory preferences at once, so this reads the
                        // value just stored. Only the first concurrent call bumps serialNumData
                        // and sets recordStarted.
                        numOfCalls = settings.getInt("numOfCalls", 1);
                        if (numOfCalls == 1) {
                            Log.e("callRecordingTest123", " recording call ");
                            int serialNum = settings.getInt("serialNumData", 1);
                            serialNum = serialNum + 1;
                            settings.edit().putInt("serialNumData", serialNum).apply();
                            settings.edit().putBoolean("recordStarted", true).apply();
                        }
                    } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // Only records the direction and number; recording begins at OFFHOOK.
                        ringing = true;
                        Log.e("CallStateTest123", " recorder 2");
                        Log.e(TAG1, " Inside " + phoneState);
                        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Log.e(TAG1, " Phone Number in receiver 2" + phoneNumber);

                    } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        // Stops and saves the current record, then clears ringing so the next call
                        // defaults to outgoing.
                        stopRecording();
                        // startRecording switched the audio mode for the call; the call is over.
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if (audio != null) audio.setMode(AudioManager.MODE_NORMAL);
                        ringing = false;
                        Log.e("CallStateTest123", " recorder 3");
                        // A missing counter defaults to 1, so it drops to 0 here.
                        int numOfCalls = settings.getInt("numOfCalls", 1);
                        numOfCalls = numOfCalls - 1;
                        settings.edit().putInt("numOfCalls", numOfCalls).apply();
                        numOfCalls = settings.getInt("numOfCalls", 0);
                        Log.e(TAG1, " Inside " + phoneState);
                        recordStarted = settings.getBoolean("recordStarted", false);
                        Log.e(TAG1, " recordStarted in idle :" + recordStarted);
                        // recordStarted is cleared only once no call remains off-hook.
                        if (recordStarted && numOfCalls == 0) {
                            Log.e(TAG1, " Inside to stop recorder " + phoneState);
                            settings.edit().putBoolean("recordStarted", false).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CallStateTest123", " recorder 3 error: " + e);
            }

        }
    }

    /**
     * Requires currentRecord to be non-null, since its file path is set below. startTime is taken
     * first, so the duration counts from here even if setup fails.
     */
    public void startRecording(Context context) {
        startTime = System.currentTimeMillis();
        try {
            mRecorder = new MediaRecorder();
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                hasWiredHeadset(audio);
            }
            Log.e("LOG_TAG_S_MANUFACTURE", android.os.Build.MANUFACTURER);

            Date date = Calendar.getInstance().getTime();
            File root = null;
            // On Android 11 and later files go under the public Documents folder; earlier versions
            // use the storage root.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                root = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS);
            } else {
                root = Environment.getExternalStorageDirectory();
            }
            File callrecDir = new File(root, "CallRecTest");
            if (!callrecDir.exists()) {
                // If the folder cannot be created, the method returns with no recorder started.
                if (!callrecDir.mkdirs()) {
                    Log.e(TAG, "Failed to create callrec directory");
                    mRecorder.release();
                    return;
                }
            }
            Log.e("DateTest123", "onCreate: year: " + (date.getYear() + 1900) + " mont: " +
                    (date.getMonth() + 1) + "  day: " + date.getDate() + " hour: " + date.getHours() + " min: " + date.getMinutes() + " s: " + date.getSeconds());
            // getYear counts from 1900 and getMonth from 0, hence the offsets. Parts are not
            // zero-padded, e.g. month index 0 becomes "1".
            String datePathStr = (date.getYear() + 1900) + "_" + (date.getMonth() + 1) + "-" + date.getDate();

            File datePath = new File(callrecDir.getAbsolutePath() + "/" + datePathStr);
            if (!datePath.exists()) {
                datePath.mkdirs();
            }
            // Second resolution only: two calls with the same direction started in the same second
            // get the same file name.
            String timeStr = date.getHours() + "-" + date.getMinutes() + "-" + date.getSeconds();

            String fileName = "call_" + timeStr + "_" + (ringing ? "IN" : "OUT") + ".mpeg4";
            File sampleDir = new File(datePath, fileName);
            Log.e("callSoundPath123", "startRecording: " + sampleDir.getAbsolutePath());
            currentRecord.setFilePath(sampleDir.getAbsolutePath());
            currentRecord.setIncome(ringing);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } else {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            // MediaRecorder requires this order: source, then format, encoder and output file,
            // then prepare before start. Other orders throw IllegalStateException.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(sampleDir.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            isStarted = true;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("callSoundPath123", "startRecording error: " + e);
            mRecorder.release();
        }
    }

    /**
     * True when a wired headset, USB or telephony device is present. Below API 23 it falls back to
     * isWiredHeadsetOn.
     */
    private boolean hasWiredHeadset(AudioManager audio) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audio.isWiredHeadsetOn();
        } else {
            final AudioDeviceInfo[] devices = audio.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                } else if (type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    return true;
                } else if (type == AudioDeviceInfo.TYPE_TELEPHONY) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first matching display name, or null when no contact matches or the query
     * returns no cursor.
     */
    private String getContactName(Context context, String phoneNumber) {
        String ContactName = null;
        String[] projection = {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                Log.v(TAG, "Started uploadcontactphoto: Contact Found @ " + phoneNumber);
                Log.v(TAG, "Started uploadcontactphoto: Contact name  = " + ContactName);
            } else {
                Log.v(TAG, "Contact Not Found @ " + phoneNumber);
            }
            cursor.close();
        }
        return ContactName;
    }

    public void stopRecording() {
        Log.e("fileDuration123", "stopRecording: 12");
        // Milliseconds since startTime, computed even when no recorder was running.
        estimatedTime = System.currentTimeMillis() - startTime;
        // Stop is only called on a recorder that was started. After release the field is nulled so
        // the recorder is not reused.
        if (isStarted && mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Thrown when the call ended before any audio was written: there is no recording
                // to keep, but the recorder is still reset and released.
                currentRecord = null;
            }
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            isStarted = false;
        }
        Log.e("fileDuration123", "stopRecording: 3");
        // The record is saved only when a repository has been assigned and a record exists.
        if (roomRepository != null && currentRecord != null) {
            Log.e("fileDuration123", "stopRecording: 2");
            currentRecord.setDuration(estimatedTime);
            roomRepository.addRecord(currentRecord);
            currentRecord = null;
        }
    }
}
