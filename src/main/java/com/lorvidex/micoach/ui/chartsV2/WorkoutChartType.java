/*
 * Source-checked int constants for chart types. The values are not in declaration order, and each
 * one equals the same-named WorkoutChartStatsType constant.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Chart types.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({WorkoutChartType.PACE, WorkoutChartType.SPEED, WorkoutChartType.STRIDE_RATE, WorkoutChartType.HEART_RATE, WorkoutChartType.ALTITUDE})
public @interface WorkoutChartType
{
	public static final int PACE = 0;

	public static final int SPEED = 1;

	public static final int STRIDE_RATE = 4;

	public static final int HEART_RATE = 3;

	public static final int ALTITUDE = 2;
}
