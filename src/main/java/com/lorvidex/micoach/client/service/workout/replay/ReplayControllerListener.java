package com.lorvidex.micoach.client.service.workout.replay;

import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;

/**
 * Receives a replayed workout: its start and stop, and each recorded reading when its time comes.
 */
public interface ReplayControllerListener {

    void onStartReplay();

    void onStopReplay();

    void onReplayReading(ReadingEvent reading);
}
