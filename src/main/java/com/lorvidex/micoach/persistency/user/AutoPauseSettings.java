package com.lorvidex.micoach.persistency.user;

/**
 * The user's auto pause settings.
 */
public interface AutoPauseSettings {

    /**
     * Where the speed deciding about auto pause comes from.
     */
    enum SensorSource {
        GPS,
        SPEED_CELL,
        PEDOMETER_ACTIVITY_REPORT
    }

    /**
     * @return true if the workout pauses by itself when the user stops
     */
    boolean isEnabled();


    /**
     * @return the source of the speed
     */
    SensorSource getSensorPreference();


    /**
     * @return the speed at or below which the user counts as stopped, in mm/s
     */
    int getRawSpeedLimit();

}
