/*
 * Int constants for chart statistics, checked only in source through @IntDef. The first five share
 * their values with the same-named WorkoutChartType constants; DISTANCE and DURATION have no chart
 * type.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stats type.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(
	{WorkoutChartStatsType.PACE, WorkoutChartStatsType.SPEED, WorkoutChartStatsType.ALTITUDE, WorkoutChartStatsType.HEART_RATE, WorkoutChartStatsType.STRIDE_RATE, WorkoutChartStatsType.DISTANCE,
		WorkoutChartStatsType.DURATION})
public @interface WorkoutChartStatsType
{
	public static final int PACE = 0;

	public static final int SPEED = 1;

	public static final int ALTITUDE = 2;

	public static final int HEART_RATE = 3;

	public static final int STRIDE_RATE = 4;

	public static final int DISTANCE = 5;

	public static final int DURATION = 6;
}
