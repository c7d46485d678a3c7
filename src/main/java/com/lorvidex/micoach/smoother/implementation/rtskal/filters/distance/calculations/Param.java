package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations;

public class Param {

    public static final int dt = 1; // 1sec

    /**
     * number of measurements needed before an estimation counts as updated
     */
    public static final int lag = 3;

    public static final boolean INTERPOLATING_FOR_GAPS = true;
    
    public static final boolean GPS_LOST_RESET = true;
    
    /**
     * If lost for this sec, {@link #GPS_LOST_RESET}
     */
    public static final int GPS_LOST_RESET_TIMEOUT = 60;

}
