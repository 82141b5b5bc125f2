/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player over one android.media.MediaPlayer. prepare moves to STATE_BUFFERING, then to
 * STATE_READY once MediaPlayer has prepared the file; it plays while playWhenReady is set and
 * reaches STATE_ENDED on completion. A failure to open or play the file moves to STATE_IDLE.
 * Listeners hear of every change of state or playWhenReady, posted to the main looper.
 */
public class ExoPlayer implements Player, Player.AudioComponent {

    private static final String TAG = "ExoPlayerStandIn";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private MediaPlayer mediaPlayer;
    /** True from onPrepared until release, reset or error: MediaPlayer can report and seek. */
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    /** A seek asked for before the file was prepared, or -1. */
    private long pendingSeekMs = -1;

    ExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Opens the source in a new MediaPlayer, always from the start (both flags as if true).
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseMediaPlayer();
        pendingSeekMs = -1;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                mp.setVolume(volume, volume);
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    Log.e(TAG, "playback error " + what + "/" + extra);
                    prepared = false;
                    setState(STATE_IDLE);
                }
                return true;
            }
        });
        try {
            player.setDataSource(context, mediaSource.getUri());
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + mediaSource.getUri(), e);
            releaseMediaPlayer();
            setState(STATE_IDLE);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyListeners();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** In ms; 0 before the file is prepared. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** In ms; 0 while unknown (before the file is prepared). */
    public long getDuration() {
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    /**
     * Before the file is prepared the seek waits for it. A seek after the end goes back to
     * STATE_READY, playing on if playWhenReady is set.
     */
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
    }

    public Player.AudioComponent getAudioComponent() {
        return this;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Frees the MediaPlayer. Listeners hear nothing more, including changes already posted.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyListeners();
    }

    private void notifyListeners() {
        final boolean playWhenReadyNow = playWhenReady;
        final int stateNow = playbackState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReadyNow, stateNow);
                }
            }
        });
    }
}
