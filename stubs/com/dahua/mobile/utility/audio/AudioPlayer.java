package com.dahua.mobile.utility.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * STAND-IN for the maker's audio helper (no registry serves it): plays one sound file with the
 * platform's MediaPlayer.
 */
public class AudioPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;

    /** @param autoPlay start at once (once, without looping) */
    public AudioPlayer(Context context, boolean autoPlay, String path) {
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            Log.w("AudioPlayer", "cannot play " + path, e);
        }
        if (autoPlay) {
            play(false);
        }
    }

    public void play(boolean loop) {
        if (prepared) {
            player.setLooping(loop);
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
