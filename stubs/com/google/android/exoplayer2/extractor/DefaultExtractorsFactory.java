/*
 * Stand-in for ExoPlayer 2's older API (not served at that version): only what the app calls.
 * The playing is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
