/*
 * Plays one audio source at a time through a single ExoPlayer shared by every caller. playSound
 * and playLocalSound each release any earlier player, then build a new one that starts as soon as
 * it is ready. Only playSound remembers its URL and context for playSoundAgain. The player sits in
 * a static field, while the remembered URL and context live on the instance. Pause, resume and
 * isPlaying act on whichever player exists, and when there is none they do nothing or report
 * false.
 */
package com.belnoro.callrecorder.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MediaPlayerSingleton {


    private static MediaPlayerSingleton mediaPlayerSingleton;
    private static ExoPlayer exoPlayer;
    private String lastUrl;
    private Context lastContext;
    private MediaPlayerSingleton() {
    }

    /**
     * Guards creation in getInstance so that two threads calling it at once cannot each build an
     * instance.
     */
    static final Object lockObj = new Object();

    public static MediaPlayerSingleton getInstance() {
        synchronized (lockObj) {
        if (mediaPlayerSingleton == null)
          mediaPlayerSingleton = new MediaPlayerSingleton();
        }

        return mediaPlayerSingleton;
    }

    public boolean isExoPlayerNull() {
        if (exoPlayer == null)
            return true;
        else
            return false;
    }

    /**
     * Releases the player and drops the instance. The next getInstance starts over with lastUrl
     * and lastContext null.
     */
    public static void deleteInstance() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        mediaPlayerSingleton = null;
    }
    public ExoPlayer getPlayer() {
        return exoPlayer;
    }


    public boolean isPlaying() {
        if (exoPlayer == null)
            return false;
        // Buffering, ended and idle states give false even when playback is requested, and a
        // paused player in the ready state also gives false.
        return (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) && exoPlayer.getPlayWhenReady();
    }

    public void playSound(String url, Context mContext) {

        // Releasing first frees the old player's resources. The field is overwritten below, so
        // listeners attached to the old player do not carry over to the new one.
        if (exoPlayer != null) {
            exoPlayer.release();

        }
        Log.e("ExoPlayerTest123", "playSound: " + url);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext,
                mContext.getPackageName()));

        // new Handler() binds to the calling thread's Looper, so playSound must be called from a
        // thread that has one, such as the main thread.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(url),
                dataSourceFactory, extractorsFactory, new Handler(), null);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector(videoTrackSelectionFactory));

        exoPlayer.prepare(videoSource);
        exoPlayer.setPlayWhenReady(true);
        // A volume of 1 is full volume on ExoPlayer's 0 to 1 scale.
        exoPlayer.getAudioComponent().setVolume(1);

        // These are stored only after the player is prepared, so playSoundAgain repeats the last
        // URL that reached this point.
        lastUrl = url;
        lastContext = mContext;
    }


    private Player.EventListener lastListener;

    /**
     * A player must already exist, so this must follow playSound or playLocalSound. A later call
     * to either one creates a fresh player that does not have this listener.
     */
    public void addListener(Player.EventListener listener) {
        exoPlayer.addListener(listener);
        lastListener = listener;
    }

    /**
     * Drops the player but keeps lastUrl and lastContext, so playSoundAgain can rebuild it.
     */
    public void clearExoPlayer() {
        Log.e("!!!!!!!!!!!!!!", "clearExoPlayer: ");
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            Log.e("!!!!!!!!!!!!!!", "clearExoPlayer: delete ");

        }


    }
    /**
     * Keeps the player and its position, so unPauseSound resumes from the same point.
     */
    public void pauseSound() {
        if(exoPlayer!=null)
        exoPlayer.setPlayWhenReady(false);
    }

    public void unPauseSound() {
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
    }
    /**
     * Does nothing until playSound has run once on this instance. After that it starts the
     * remembered URL from the beginning with a new player.
     */
    public void playSoundAgain() {
        if(lastUrl!=null && lastContext!=null)
        playSound(lastUrl,lastContext);
    }

    /**
     * Unlike playSound, this leaves lastUrl and lastContext unchanged, so playSoundAgain still
     * replays the last URL given to playSound.
     */
    public void playLocalSound(Context mContext,String url) {

        if (exoPlayer != null) {
            exoPlayer.release();

        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultRenderersFactory(mContext),
                new DefaultTrackSelector(), new DefaultLoadControl());


        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getPackageName()), null);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri uri = Uri.parse(url);

        MediaSource mediaSource = new ExtractorMediaSource(uri,
                dataSourceFactory, extractorsFactory, null, null);

        // Prepare the player with the source.
        exoPlayer.prepare(mediaSource, true, true);
        exoPlayer.setPlayWhenReady(true);
    }

}
