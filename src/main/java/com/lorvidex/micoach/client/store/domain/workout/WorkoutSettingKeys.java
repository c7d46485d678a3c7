/*
 * Holds integer keys for sensor and crash errors; the four values run consecutively from 1000
 * upward.
 */
package com.lorvidex.micoach.client.store.domain.workout;

public class WorkoutSettingKeys {

    //Sensor error keys
    public static final int GPS_SENSOR_ERROR_KEY = 1000;
    public static final int HRM_SENSOR_ERROR_KEY = 1001;
    public static final int STRIDE_SENSOR_ERROR_KEY = 1002;
    public static final int CRASH_ERROR_KEY = 1003;
}
