package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

/**
 * Records status and narration events of the running workout.
 */
public interface WorkoutEventLogger {

    /**
     * Logs a status event (e.g. 2 pause, 3 resume).
     */
    void logEvent(byte event) throws Exception;

    /**
     * Logs a narration played now.
     */
    void logNarrationEvent(SteveIndex narrationTrigger, int targetSpeed, int duration, int durationType);

    void logNarrationEventWithTS(SteveIndex narrationTrigger, long timestamp, int targetSpeed, int duration,
            int durationType);
}
