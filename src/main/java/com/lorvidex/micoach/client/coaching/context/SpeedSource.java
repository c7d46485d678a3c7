package com.lorvidex.micoach.client.coaching.context;

/**
 * Where the current speed of a workout comes from.
 */
public enum SpeedSource {
    /** no speed source configured */
    NONE,
    /** stride sensor or watch */
    SDM,
    /** GPS */
    GPS
}
