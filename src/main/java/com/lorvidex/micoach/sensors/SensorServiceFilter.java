/*
 * Lists the kinds of sensor a search can target and predefines the filter sets passed to
 * SensorService.startSearch. The static sets are built from the constants when the class
 * initializes, and each is a mutable HashSet shared by every caller.
 */
package com.lorvidex.micoach.sensors;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Allows filtering search for particular types of sensors.
 * 
 */
public enum SensorServiceFilter
{
    HRM,
    STRIDE_SENSOR,
    SPEED_CELL,
    SPEED_CELL_BTLE,
    GPS,
    WRIST_SENSOR,
    BATELLI,
    /**
     * GPS and MOCK are left out of ALL_SET, so a search with that set requests neither;
     * LOCATION_SET holds GPS on its own.
     */
    MOCK;

    /** HR only. */
    public static final Set<SensorServiceFilter> HEART_RATE_SET =
            new HashSet<SensorServiceFilter>(Arrays.asList(HRM));

    /** SpeedCell sensors. */
    public static final Set<SensorServiceFilter> SPEED_CELL_BTLE_SET =
            new HashSet<SensorServiceFilter>(Arrays.asList(SPEED_CELL_BTLE));

    /** BATELLI/FITSMART only. */
    public static final Set<SensorServiceFilter> BATELLI_SET =
            new HashSet<SensorServiceFilter>(Arrays.asList(BATELLI));

    /** Location only. */
    public static final Set<SensorServiceFilter> LOCATION_SET =
            new HashSet<SensorServiceFilter>(Arrays.asList(GPS));

    /** All sensors. */
    public static final Set<SensorServiceFilter> ALL_SET =
            new HashSet<SensorServiceFilter>(Arrays.asList(HRM, SPEED_CELL, SPEED_CELL_BTLE,
                    WRIST_SENSOR, STRIDE_SENSOR, BATELLI));
}
