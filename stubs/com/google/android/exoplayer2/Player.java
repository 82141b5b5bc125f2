/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/**
 * Playback states and the listener and audio interfaces of a player.
 */
public interface Player {

    /** No media, or released, or failed. */
    int STATE_IDLE = 1;
    /** Preparing the media; cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Prepared: plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {
        /**
         * Called on the main thread after the playback state or playWhenReady changes.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    interface AudioComponent {
        /** 0 (silent) to 1 (full volume). */
        void setVolume(float volume);
    }
}
