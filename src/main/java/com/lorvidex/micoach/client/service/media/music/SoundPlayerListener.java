package com.lorvidex.micoach.client.service.media.music;

/**
 * Callbacks of a sound player. The refcon is the id the player was created with, so one listener
 * can tell several players apart.
 */
public interface SoundPlayerListener {

    /**
     * The list or song finished playing, with or without an error.
     */
    void soundPlayFinished(boolean hadError, int refcon);

    /**
     * Audio output became available or unavailable.
     */
    void soundPlayAudioAvailable(boolean canPlayAudio, int refcon);
}
