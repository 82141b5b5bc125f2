/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Makes players; the track selector, renderers and load control are not used by the stand-in.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new ExoPlayer(context);
    }

    public static ExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                              DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new ExoPlayer(context);
    }
}
