/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Renderer choice; MediaPlayer renders on its own, so it holds nothing.
 */
public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
