/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Media for a player to prepare.
 */
public interface MediaSource {

    /** The stand-in's own: where the player reads the media from. */
    Uri getUri();
}
