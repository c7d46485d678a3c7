package com.lorvidex.micoach.client.service.media;

import android.os.Handler;

/**
 * Owns the narration {@link AudioManager} and the handler thread on which triggers are evaluated.
 */
public interface AudioManagerService {

    /**
     * Creates and starts the audio manager if none is running.
     */
    void start();

    /**
     * Stops the audio manager and its handler thread.
     */
    void stop();

    void restart();

    /**
     * Cancels the queued and playing narrations, keeping the manager running.
     */
    void cancelPlaying();

    /**
     * @return the running audio manager, or null when stopped
     */
    AudioManager getAudioManager();

    /**
     * Reloads the narration file, e.g. after a voice pack change.
     */
    void refresh();

    /**
     * @return the handler of the audio thread; starts the service if it was stopped
     */
    Handler getAudioHandler();
}
