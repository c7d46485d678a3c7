/*
 * Turns chart data into pixel geometry. getChartPaddings loads resource paddings into static
 * fields on its first call and reuses them afterwards. getXScale gives pixels per second and
 * getYScale pixels per value unit. getLowerBound and getUpperBound choose the value window either
 * from the data's min/max or from the red and blue zone bounds. getValueY places a value inside
 * that window while keeping a fraction of the height free.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;

import java.util.List;

public class WorkoutChartLayerHelper
{
	/**
	 * Sentinel showing that the padding cache has not been filled yet.
	 */
	private static final int INVALID_PADDING = -1000;

	/**
	 * Cached pixel paddings, filled on the first getChartPaddings call and reused afterwards, so
	 * later resource changes are not picked up.
	 */
	private static int LEFT_PADDING = INVALID_PADDING;

	private static int TOP_PADDING = INVALID_PADDING;

	private static int RIGHT_PADDING = INVALID_PADDING;

	private static int RIGHT_PADDING_LANDSCAPE = INVALID_PADDING;

	private static int BOTTOM_PADDING = INVALID_PADDING;

	private WorkoutChartLayerHelper()
	{
		// private constructor to prevent from instantiation
	}

	public static Rect getChartPaddings(final Context context)
	{
		Resources res = context.getResources();
		int orientation = res.getConfiguration().orientation;
		// Only TOP_PADDING is tested as the fill flag; all five fields are set together in this
		// block.
		if (TOP_PADDING == INVALID_PADDING)
		{
			LEFT_PADDING = res.getDimensionPixelSize(R.dimen.chart_left_padding);
			TOP_PADDING = res.getDimensionPixelSize(R.dimen.chart_top_padding);
			RIGHT_PADDING = res.getDimensionPixelSize(R.dimen.chart_right_padding);
			RIGHT_PADDING_LANDSCAPE = LEFT_PADDING; // the same as left padding
			BOTTOM_PADDING = res.getDimensionPixelSize(R.dimen.chart_bottom_padding);
		}

		// Only the right edge depends on orientation, and the orientation is read on every call:
		// in landscape the right padding equals the left one.
		return new Rect(LEFT_PADDING, TOP_PADDING, (orientation == Configuration.ORIENTATION_LANDSCAPE) ?
			RIGHT_PADDING_LANDSCAPE : RIGHT_PADDING, BOTTOM_PADDING);
	}

	/**
	 * Pixels per second along x: usable width divided by the time between the first and last
	 * point. Example: 600 px and points at 0 s and 1200 s give 0.5 px/s. Needs a non-empty list;
	 * equal first and last times make the float division return infinity or NaN.
	 */
	public static float getXScale(final Rect chartBounds, final WorkoutChartData chartData)
	{
		final List<WorkoutChartPoint> workoutChartPoints = chartData.getChartPoints();
		final WorkoutChartPoint beginPoint = workoutChartPoints.get(0);
		final WorkoutChartPoint endPoint = workoutChartPoints.get(workoutChartPoints.size() - 1);
		final long totalDuration = endPoint.getSecondsFromStart() - beginPoint.getSecondsFromStart();
		final int usableWidth = chartBounds.right - chartBounds.left;
		return (float) usableWidth / totalDuration;
	}

	public static float getYScale(final Rect chartBounds, final WorkoutChartData chartData,
		@WorkoutChartMode final int chartMode, @WorkoutChartType final int chartType,
		final float minimalVerticalCoordinateToHeightFactor)
	{
		// Example: with top 20, bottom 400 and factor 0.5, this gives (400 - 20) * 0.5 = 190 px.
		final float usableHeight = (chartBounds.bottom - chartBounds.top) * (1f - minimalVerticalCoordinateToHeightFactor);
		// A zero range from getValueRange makes this division infinite.
		final float range = getValueRange(chartData, chartMode, chartType);
		return usableHeight / range;
	}

	public static float getValueRange(final WorkoutChartData chartData,
		@WorkoutChartMode final int chartMode, @WorkoutChartType final int chartType)
	{
		// abs makes the range independent of which bound is larger, which matters for pace, where
		// the zone bounds are swapped.
		return Math.abs(getUpperBound(chartData, chartMode, chartType) - getLowerBound(chartData, chartMode, chartType));
	}

	public static float getLowerBound(final WorkoutChartData chartData, @WorkoutChartMode final int chartMode, @WorkoutChartType final int chartType)
	{
		final float ret;

		// In zone mode the window runs from the blue zone's lower edge to the red zone's upper
		// edge. Pace swaps them: its lower bound is the red upper edge.
		if (chartMode == WorkoutChartMode.SCALE_TO_ZONES)
		{
			final ChartZoneBound[] chartZoneBounds = chartData.getWorkoutChartZoneData().getBoundsByChartType(chartType);
			final ChartZoneBound redZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.RED);
			final ChartZoneBound blueZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.BLUE);
			ret = chartType == WorkoutChartType.PACE ? redZoneBounds.getUpper() : blueZoneBounds.getLower();
		}
		else
		{
			ret = chartData.getMinValue(chartType);
		}

		return ret;
	}

	public static float getUpperBound(final WorkoutChartData chartData, @WorkoutChartMode final int chartMode,
		@WorkoutChartType final int chartType)
	{
		final float ret;

		// Mirrors getLowerBound: for pace the upper bound is the blue lower edge, otherwise the
		// red upper edge.
		if (chartMode == WorkoutChartMode.SCALE_TO_ZONES)
		{
			final ChartZoneBound[] chartZoneBounds = chartData.getWorkoutChartZoneData().getBoundsByChartType(chartType);
			final ChartZoneBound redZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.RED);
			final ChartZoneBound blueZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.BLUE);
			ret = chartType == WorkoutChartType.PACE ? blueZoneBounds.getLower() : redZoneBounds.getUpper();
		}
		else
		{
			ret = chartData.getMaxValue(chartType);
		}

		return ret;
	}

	/**
	 * Reserves factor × height and maps values into the remaining height. Example: top 0, bottom
	 * 400, factor 0.5 give minHeight 200 and usable 200. Non-inverse puts the min value at y 200
	 * and the max at y 0, so data fills the upper half. Inverse puts the min at y 200 and the max
	 * at y 400, the lower half.
	 */
	public static float getValueY(final Rect chartBounds, final float value, final float valueRange,
		final float minValue, final boolean inverseScaling, final float minimalVerticalCoordinateToHeightFactor)
	{
		final float chartHeight = chartBounds.bottom - chartBounds.top;
		final float minHeight = minimalVerticalCoordinateToHeightFactor * chartHeight;
		final float usableHeight = chartHeight - minHeight;
		final float y;

		if (inverseScaling)
		{
			y = chartBounds.top + minHeight + ((value - minValue) / valueRange) * usableHeight;
		}
		else
		{
			y = chartBounds.top + usableHeight - ((value - minValue) / valueRange) * usableHeight;
		}

		return y;
	}

	/**
	 * Pace is the only chart type drawn with an inverted axis.
	 */
	public static boolean isInverseScale(@WorkoutChartType int chartType)
	{
		return chartType == WorkoutChartType.PACE;
	}
}
