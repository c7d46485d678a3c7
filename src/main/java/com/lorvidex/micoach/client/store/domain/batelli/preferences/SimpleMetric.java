package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * A value the wristband can show on its screen; EMPTY shows nothing.
 */
public enum SimpleMetric {
    EMPTY,
    WORKOUT_TIME,
    HR,
    CALORIES,
    DISTANCE,
    PACE,
    SPEED,
    STRIDE_RATE,
    AVERAGE_PACE,
    AVERAGE_SPEED,
    CLOCK
}
