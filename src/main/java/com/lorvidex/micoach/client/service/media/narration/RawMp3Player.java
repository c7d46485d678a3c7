/*
 * Plays one raw MP3 resource at a time with the injected Context, stopping and releasing any
 * previous MediaPlayer before creating the next.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import com.google.inject.Inject;

public class RawMp3Player {

    @Inject
    private Context context;
    private MediaPlayer player;

    public void playMp3File(@RawRes int mp3RawFile) {
        stopPlay();
        player = MediaPlayer.create(context, mp3RawFile);
        player.start();
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            // Cleared so a second stopPlay call does nothing.
            player = null;
        }
    }

}
