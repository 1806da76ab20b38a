/*
 * Holds at most one MediaPlayer. Starting a new URL releases the old player, and stop frees it, so
 * play and pause do nothing until the next playUrl.
 */
package com.galritra.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a voice clip from a URL: playUrl starts it, pause and play hold and go on, stop ends it.
 */
public class Palyer {
    private MediaPlayer mediaPlayer;

    public void playUrl(String url) {
        try {
            // The previous player is stopped and released first, so two clips never overlap.
            stop();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // prepare is synchronous, so for a network URL this call waits on the calling thread
            // until enough data is buffered.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
