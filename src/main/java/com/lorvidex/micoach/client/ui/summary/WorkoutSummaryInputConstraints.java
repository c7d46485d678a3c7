/*
 * Holds the bounds for numbers entered on the summary. Every minimum is 0; calories may go up to
 * 9999, heart rate up to 300, and distance, stride and pace or speed up to 999.
 */
package com.lorvidex.micoach.client.ui.summary;

@SuppressWarnings("unused")
public class WorkoutSummaryInputConstraints {

    /**
     * Shared bounds: changing these moves the distance, stride and pace limits together.
     */
    private static final int DEFAULT_MIN_NUMBER = 0;
    private static final int DEFAULT_MAX_NUMBER = 999;

    public static final int MIN_DISTANCE_NUMBER = DEFAULT_MIN_NUMBER;
    public static final int MAX_DISTANCE_NUMBER = DEFAULT_MAX_NUMBER;

    public static final int MIN_CALORIES_NUMBER = DEFAULT_MIN_NUMBER;
    public static final int MAX_CAlORIES_NUMBER = 9999;

    public static final int MIN_HEART_RATE_NUMBER = DEFAULT_MIN_NUMBER;
    public static final int MAX_HEART_RATE_NUMBER = 300;

    public static final int MIN_STRIDE_NUMBER = DEFAULT_MIN_NUMBER;
    public static final int MAX_STRIDE_NUMBER = DEFAULT_MAX_NUMBER;

    public static final int MIN_PACE_SPEED_NUMBER = DEFAULT_MIN_NUMBER;
    public static final int MAX_PACE_SPEED_NUMBER = DEFAULT_MAX_NUMBER;
}
