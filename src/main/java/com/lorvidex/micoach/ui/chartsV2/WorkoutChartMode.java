package com.lorvidex.micoach.ui.chartsV2;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Chart draw mode.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({WorkoutChartMode.SCALE_TO_ZONES, WorkoutChartMode.SCALE_TO_FIT})
public @interface WorkoutChartMode
{
	/**
	 * Scale to user defined zone ranges.
	 */
	public static final int SCALE_TO_ZONES = 1;

	/**
	 * Scale to fit current chart.
	 */
	public static final int SCALE_TO_FIT = 2;
}
