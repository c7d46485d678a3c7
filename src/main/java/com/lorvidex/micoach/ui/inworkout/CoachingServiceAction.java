package com.lorvidex.micoach.ui.inworkout;

/**
 * An action the in-workout activity runs on the coaching service once it is bound.
 */
enum CoachingServiceAction {
    NONE,
    START_WORKOUT,
    END_WORKOUT,
    PAUSE_WORKOUT,
    RESUME_WORKOUT,
    CHECK_SENSORS_STATES,
    RESTORE_WORKOUT
}
