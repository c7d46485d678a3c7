package com.lorvidex.micoach.client.service.media.music;

/**
 * Commands handled by a {@link SoundPlayerWorker}. The narration worker handles the sound list
 * commands, the music worker the source and play commands; volume and release are handled by
 * every worker.
 */
public enum MediaCommandType {
    WORKER_COMMAND_APPEND_TO_SOUND_LIST,
    WORKER_COMMAND_PLAY_SOUND_LIST,
    WORKER_COMMAND_STOP_SOUND,
    WORKER_COMMAND_PLAY_NEXT_INTERNAL,
    WORKER_COMMAND_SET_SOURCE,
    WORKER_COMMAND_PLAY,
    WORKER_COMMAND_PAUSE,
    WORKER_COMMAND_REWIND,
    WORKER_COMMAND_SET_VOLUME,
    WORKER_COMMAND_RELEASE
}
