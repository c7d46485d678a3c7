package com.lorvidex.micoach.ui.inworkout;

/**
 * State of one sensor as the workout screens show it.
 */
public enum SensorState {
    UNKNOWN,
    SENSOR_DISABLED,
    SENSOR_SEARCHING,
    SENSOR_ONLINE,
    /**
     * Connected, with a weak signal or low battery.
     */
    SENSOR_CONNECTED_LOW,
    SENSOR_LOST,
    SENSOR_GPS_OFF
}
