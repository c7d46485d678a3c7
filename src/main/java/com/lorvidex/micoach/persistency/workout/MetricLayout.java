package com.lorvidex.micoach.persistency.workout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Metric index constants.
 * 
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MetricLayout {

    // ///////////////////////////////////////////////////////
    // Set index constants //
    // ///////////////////////////////////////////////////////
    /**
     * Comma-separated indices of the items that are not sensor based.
     */
    String ORDER_OF_NON_SENSOR_BASED_ITEMS = "0,1,2,3,6,9";

    /**
     * 0 - DURATION
     */
    int DURATION = 0;

    /**
     * 1 - DISTANCE_WEIGHT
     */
    int DISTANCE_WEIGHT = 1;

    /**
     * 2 - PACE_SPEED
     */
    int PACE_SPEED = 2;

    /**
     * 3 - CALORIES
     */
    int CALORIES = 3;

    /**
     * 4 - STRIDE_RATE
     */
    int STRIDE_RATE = 4;

    /**
     * 5 - HEART_RATE
     */
    int HEART_RATE = 5;

    /**
     * 6 - AVG_PACE_SPEED
     */
    int AVG_PACE_SPEED = 6;

    /**
     * 7 - AVG_HR
     */
    int AVG_HR = 7;

    /**
     * 8 - AVG_STRIDE
     */
    int AVG_STRIDE = 8;

    /**
     * 9 - MAX_PACE_SPEED
     */
    int MAX_PACE_SPEED = 9;

    /**
     * 10 - AVG_PACE_MODIFIED
     */
    int AVG_PACE_MODIFIED = 10;

    /**
     * 11 - AVG_SPEED_MODIFIED
     */
    int AVG_SPEED_MODIFIED = 11;

    /**
     * 12 - BEST_PACE_MODIFIED
     */
    int BEST_PACE_MODIFIED = 12;

    /**
     * 13 - MAX_SPEED_MODIFIED
     */
    int MAX_SPEED_MODIFIED = 13;

}
