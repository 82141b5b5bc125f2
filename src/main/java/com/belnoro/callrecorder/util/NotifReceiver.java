/*
 * Posts a reminder notification when its broadcast arrives. It draws a random number from one to
 * three and picks one of three message pairs. Within the pair it chooses by whether call recording
 * is enabled in SharedPreferenceisUtil. Tapping the notification opens MainActivity with that
 * number passed along. Every post reuses one channel and one notification id, so a new reminder
 * replaces the previous one.
 */
package com.belnoro.callrecorder.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belnoro.callrecorder.MainActivity;
import com.belnoro.callrecorder.R;

import java.util.Random;

public class NotifReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "weekly_reminder";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Random r = new Random();
        // nextInt(3) yields 0, 1 or 2, so m is 1, 2 or 3. For example, 2 gives m = 3 and the third
        // message pair, and the default branch is never taken.
        int m = r.nextInt(3) + 1;
        String message = context.getResources().getString(R.string.not1);
        switch (m) {
            case 1:
                // That preference defaults to true, so recording counts as enabled unless it was
                // switched off, and the note strings are then chosen.
                if (SharedPreferenceisUtil.getInstance(mContext).isEnableCallRecorder())
                    message = context.getResources().getString(R.string.note1);
                else
                    message = context.getResources().getString(R.string.not1);
                break;
            case 2:
                if (SharedPreferenceisUtil.getInstance(mContext).isEnableCallRecorder())
                    message = context.getResources().getString(R.string.note2);
                else
                    message = context.getResources().getString(R.string.not2);
                break;
            case 3:
                if (SharedPreferenceisUtil.getInstance(mContext).isEnableCallRecorder())
                    message = context.getResources().getString(R.string.note3);
                else
                    message = context.getResources().getString(R.string.not3);
                break;
            default:
                if (SharedPreferenceisUtil.getInstance(mContext).isEnableCallRecorder())
                    message = context.getResources().getString(R.string.note1);
                else
                    message = context.getResources().getString(R.string.not1);
        }

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.putExtra("not_id", m);
        // If MainActivity is already on top, it receives this intent instead of a new copy being
        // started, and activities above it are closed.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and the same target make every post share one PendingIntent.
        // UPDATE_CURRENT puts the new not_id into it, ONE_SHOT lets it fire once, and IMMUTABLE
        // states the mutability that newer Android versions require.
        int pendingFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, pendingFlags);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.app_icon_with_radius)
                .setTicker(message)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setLights(Color.RED, 500, 500);

        mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves the user's settings for it
            // unchanged, so repeating this on every broadcast does not reset them.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id makes each reminder replace the one still showing instead of adding another.
        manager.notify(
                777778,
                mNotifyBuilder.build());
    }
}
