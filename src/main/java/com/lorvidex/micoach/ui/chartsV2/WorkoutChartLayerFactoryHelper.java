/*
 * Builds the drawing parameters for workout charts: line parameters for each chart type,
 * guide-line scale parameters, and small helpers for zone-scaling eligibility and type mapping.
 * Every line builder starts from the shared paddings returned by
 * WorkoutChartLayerHelper.getChartPaddings, then adds color and width, and for altitude a filled
 * gradient. When the data shows heart rate together with pace or speed, the series that does not
 * match the workout's coaching method is de-emphasised: it gets a lighter line, a normal width and
 * secondary text color. The number of guide lines on a scale depends on screen orientation and
 * screen size.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartScaleParams;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartScalePosition;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartTypeInfo;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;

import java.util.Collections;
import java.util.List;

/**
 * Creates the drawing and scale parameters for workout chart layers.
 */
public class WorkoutChartLayerFactoryHelper
{
	/**
	 * Portrait tiny screens get no guide lines at all.
	 */
	private static final int MAX_NUMBER_OF_LABELS_TINY_SCREEN = 0;

	/**
	 * Guide-line count for portrait small screens.
	 */
	private static final int MAX_NUMBER_OF_LABELS_SMALL_SCREEN = 3;

	/**
	 * Guide-line count for landscape and for portrait screens that are neither tiny nor small.
	 */
	private static final int DEFAULT_LABELS_NORMAL_SCREEN = 5;

	/**
	 * Dispatches on chart type. An unrecognised value falls through and returns a
	 * default-constructed PathChartParams instead of throwing, unlike
	 * createScaleParamsForChartType. isDistanceMetric is only used for altitude.
	 */
	public static PathChartParams createParamsForSelectedType(final Context context,
		final WorkoutChartData chartData, @WorkoutChartType final int workoutChartType,
		final boolean isDistanceMetric)
	{
		PathChartParams params = new PathChartParams();

		switch (workoutChartType)
		{
			case WorkoutChartType.PACE:
				params = createPaceParams(context, chartData);
				break;

			case WorkoutChartType.SPEED:
				params = createSpeedParams(context, chartData);
				break;

			case WorkoutChartType.STRIDE_RATE:
				params = createStrideRateParams(context);
				break;

			case WorkoutChartType.HEART_RATE:
				params = createHeartRateParams(context, chartData);
				break;

			case WorkoutChartType.ALTITUDE:
				params = createAltitudeParams(context, isDistanceMetric);
				break;
		}

		return params;
	}

	/**
	 * Copies all four paddings from getChartPaddings, so every line type shares the same insets.
	 * The right inset differs in landscape because that helper reads the current orientation.
	 */
	private static PathChartParams.Builder createParamsBuilderAndSetCommonParams(final Context context)
	{
		PathChartParams.Builder paramsBuilder = new PathChartParams.Builder();
		Rect padding = WorkoutChartLayerHelper.getChartPaddings(context);
		paramsBuilder.setPaddingLeft(padding.left);
		paramsBuilder.setPaddingRight(padding.right);
		paramsBuilder.setPaddingBottom(padding.bottom);
		paramsBuilder.setPaddingTop(padding.top);
		return paramsBuilder;
	}

	/**
	 * Stride rate ignores chartData: it always uses a fixed color resource and the bold width,
	 * whatever the coaching method.
	 */
	private static PathChartParams createStrideRateParams(final Context context)
	{
		PathChartParams.Builder paramsBuilder = createParamsBuilderAndSetCommonParams(context);
		int color = UIHelper.getColor(context, R.color.black_10transparent);
		paramsBuilder.setLineColor(color);
		paramsBuilder.setLineWidth(context.getResources().getDimension(R.dimen.chart_line_width_bold));
		return paramsBuilder.build();
	}

	/**
	 * Pace and speed both compare against CoachingMethod.PACE, so they are emphasised or
	 * de-emphasised together.
	 */
	private static PathChartParams.Builder createPaceAndSpeedBuilder(final Context context, final WorkoutChartData chartData)
	{
		PathChartParams.Builder paramsBuilder = createParamsBuilderAndSetCommonParams(context);

		int chartColor = getChartLineColor(chartData, CoachingMethod.PACE);
		paramsBuilder.setLineColor(chartColor);
		float width = getChartLineWidth(context, chartData, CoachingMethod.PACE);
		paramsBuilder.setLineWidth(width);

		return paramsBuilder;
	}

	private static PathChartParams createPaceParams(final Context context, final WorkoutChartData chartData)
	{
		// Inverse scaling flips the vertical axis for pace only. This matches
		// WorkoutChartLayerHelper.isInverseScale.
		return createPaceAndSpeedBuilder(context, chartData).setInverseScaling(true).build();
	}

	private static PathChartParams createSpeedParams(final Context context, final WorkoutChartData chartData)
	{
		return createPaceAndSpeedBuilder(context, chartData).build();
	}

	private static PathChartParams createHeartRateParams(final Context context, final WorkoutChartData chartData)
	{
		PathChartParams.Builder paramsBuilder = createParamsBuilderAndSetCommonParams(context);

		int color = getChartLineColor(chartData, CoachingMethod.HR);
		paramsBuilder.setLineColor(color);
		float width = getChartLineWidth(context, chartData, CoachingMethod.HR);
		paramsBuilder.setLineWidth(width);

		return paramsBuilder.build();
	}

	/**
	 * Returns black at 30% alpha only when both heart rate and pace/speed are shown and
	 * chartType's value differs from the workout's coaching method. Example: a heart-rate chart in
	 * a pace-coached workout with both series shown is faded. When showHrAndPaceOrSpeed is false,
	 * the result is always opaque black.
	 */
	private static int getChartLineColor(final WorkoutChartData chartData, final CoachingMethod chartType)
	{
		return chartData.showHrAndPaceOrSpeed() && (chartType.getValue() != chartData.getCoachingMethodUsedInWorkout()) ?
			UIHelper.adjustAlpha(Color.BLACK, 0.3f) : Color.BLACK;
	}

	/**
	 * Uses the same condition as getChartLineColor: the de-emphasised series gets the normal
	 * width, every other case gets the bold width.
	 */
	private static float getChartLineWidth(final Context context, final WorkoutChartData chartData, final CoachingMethod chartType)
	{
		int resourceId = chartData.showHrAndPaceOrSpeed() && (chartType.getValue() != chartData.getCoachingMethodUsedInWorkout()) ?
			R.dimen.chart_line_width_normal : R.dimen.chart_line_width_bold;

		return context.getResources().getDimension(resourceId);
	}

	private static PathChartParams createAltitudeParams(final Context context, final boolean isDistanceMetric)
	{
		PathChartParams.Builder paramsBuilder = createParamsBuilderAndSetCommonParams(context);

		int color = UIHelper.getColor(context, R.color.black_25transparent);
		paramsBuilder.setLineColor(color);
		paramsBuilder.setClosePath(true);
		// Position 0 takes the end color and position 1 the start color, both at 20% alpha, laid
		// from top to bottom.
		paramsBuilder.setLinearGradientColorPositions(new float[]{0f, 1f});
		paramsBuilder.setLinearGradientColors(new int[]{
			UIHelper.adjustAlpha(UIHelper.getColor(context, R.color.chart_elevation_gradient_end), 0.2f),
			UIHelper.adjustAlpha(UIHelper.getColor(context, R.color.chart_elevation_gradient_start), 0.2f)});
		paramsBuilder.setLinearGradientOrientation(GradientOrientation.TOP_BOTTOM);
		// FILL together with setClosePath(true) draws altitude as a filled area rather than a
		// stroked line.
		paramsBuilder.setLinePaintStyle(Paint.Style.FILL);
		// The minimum vertical range depends on the unit flag: 100 when metric, 330 otherwise.
		paramsBuilder.setMinimalVerticalRange(isDistanceMetric ? 100f : 330f);
		paramsBuilder.setMinimalVerticalCoordinateToHeightFactor(0.5f);

		return paramsBuilder.build();
	}

	/**
	 * Only pace, speed and heart rate have scale parameters. Stride rate, altitude and any other
	 * value throw NotImplementedException, so the initial null is never returned.
	 */
	public static ChartScaleParams createScaleParamsForChartType(final Context context,
		final WorkoutChartData chartData, @WorkoutChartType final int chartType)
	{
		ChartScaleParams scaleParams = null;
		final int screenOrientation = context.getResources().getConfiguration().orientation;

		switch (chartType)
		{
			case WorkoutChartType.PACE:
			case WorkoutChartType.SPEED:
				scaleParams = createPaceScaleParams(context, chartData, screenOrientation);
				break;

			case WorkoutChartType.HEART_RATE:
				scaleParams = createHeartRateScaleParams(context, chartData, screenOrientation);
				break;

			default:
				throw new NotImplementedException("Not yet implemented.");
		}

		return scaleParams;
	}

	/**
	 * Serves both pace and speed, with the text color decided against CoachingMethod.PACE. Unlike
	 * heart rate, it never sets a scale position.
	 */
	private static ChartScaleParams createPaceScaleParams(final Context context, final WorkoutChartData chartData,
		final int orientation)
	{
		final Resources resources = context.getResources();
		final ChartScaleParams.Builder paramsBuilder = new ChartScaleParams.Builder();

		final int textColor = getTextColor(context, chartData, CoachingMethod.PACE);
		paramsBuilder.setTextColor(textColor);
		paramsBuilder.setTextSize(resources.getDimensionPixelSize(R.dimen.chart_text_size));
		paramsBuilder.setSideMargin(resources.getDimensionPixelSize(R.dimen.chart_zone_bound_left_margin));
		paramsBuilder.setMaxNumberOfGuideLines(getMaxNumberOfLabels(context, orientation));
		setGradientLineParams(resources, paramsBuilder);

		return paramsBuilder.build();
	}

	private static ChartScaleParams createHeartRateScaleParams(final Context context, final WorkoutChartData chartData,
		final int orientation)
	{
		final Resources resources = context.getResources();
		final ChartScaleParams.Builder paramsBuilder = new ChartScaleParams.Builder();

		final int textColor = getTextColor(context, chartData, CoachingMethod.HR);
		paramsBuilder.setTextColor(textColor);
		paramsBuilder.setTextSize(resources.getDimensionPixelSize(R.dimen.chart_text_size));
		paramsBuilder.setSideMargin(resources.getDimensionPixelSize(R.dimen.chart_zone_bound_left_margin));
		paramsBuilder.setMaxNumberOfGuideLines(getMaxNumberOfLabels(context, orientation));
		setGradientLineParams(resources, paramsBuilder);

		// In landscape the heart-rate scale moves to the right. Pace and speed never change the
		// position.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			paramsBuilder.setScalePosition(ChartScalePosition.RIGHT);
		}

		return paramsBuilder.build();
	}

	@ColorInt
	private static int getTextColor(Context context, WorkoutChartData chartData, CoachingMethod chartType)
	{
		// Follows the same de-emphasis rule as the line color: secondary text color for the series
		// that is not the workout's coaching method when both are shown, primary otherwise.
		int colorRes = chartData.showHrAndPaceOrSpeed() && chartType.getValue() != chartData.getCoachingMethodUsedInWorkout() ?
			R.color.chart_text_color_secondary : R.color.chart_text_color_primary;

		return UIHelper.getColor(context, colorRes);
	}

	private static void setGradientLineParams(final Resources resources, final ChartScaleParams.Builder paramsBuilder)
	{
		paramsBuilder.setLineWidth(resources.getDimensionPixelSize(R.dimen.one_dp));
		// Three stops make each guide line fade from 5% alpha at both ends to 10% in the middle.
		paramsBuilder.setLinearGradientColorPositions(new float[]{0f, 0.5f, 1f});
		paramsBuilder.setLinearGradientColors(new int[]{
			UIHelper.adjustAlpha(Color.BLACK, 0.05f),
			UIHelper.adjustAlpha(Color.BLACK, 0.1f),
			UIHelper.adjustAlpha(Color.BLACK, 0.05f)});
	}

	/**
	 * Returns true at the first qualifying entry that is pace, speed or heart rate. In portrait
	 * every entry qualifies regardless of visibility; in landscape only visible entries do. An
	 * empty list gives false.
	 */
	public static boolean canScaleToZones(List<WorkoutChartTypeInfo> chartTypeInfoList, int orientation)
	{
		boolean canScaleToZones = false;

		for (WorkoutChartTypeInfo chartTypeInfo : chartTypeInfoList)
		{
			if (chartTypeInfo.isVisible() || orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				@WorkoutChartType int workoutChartType = chartTypeInfo.getWorkoutChartType();

				switch (workoutChartType)
				{
					case WorkoutChartType.PACE:
					case WorkoutChartType.SPEED:
					case WorkoutChartType.HEART_RATE:
						canScaleToZones = true;
						break;
				}
			}

			// A true result cannot be changed by later entries, so the loop stops at the first
			// match.
			if (canScaleToZones)
			{
				break;
			}
		}

		return canScaleToZones;
	}

	/**
	 * Wraps the single selected type in an immutable one-element list.
	 */
	public static List<WorkoutChartTypeInfo> prepareChartTypeList(WorkoutChartTypeInfo chartTypeInfoSelected)
	{
		return Collections.singletonList(chartTypeInfoSelected);
	}

	/**
	 * Maps each chart type to the stats constant of the same name, whose numeric value also
	 * matches (e.g. STRIDE_RATE 4 → 4). Any other value throws.
	 */
	@WorkoutChartStatsType
	public static int convertChartTypeToStatsType(@WorkoutChartType final int workoutChartType)
	{
		@WorkoutChartStatsType final int chartStatsType;

		switch (workoutChartType)
		{
			case WorkoutChartType.PACE:
				chartStatsType = WorkoutChartStatsType.PACE;
				break;

			case WorkoutChartType.SPEED:
				chartStatsType = WorkoutChartStatsType.SPEED;
				break;

			case WorkoutChartType.STRIDE_RATE:
				chartStatsType = WorkoutChartStatsType.STRIDE_RATE;
				break;

			case WorkoutChartType.HEART_RATE:
				chartStatsType = WorkoutChartStatsType.HEART_RATE;
				break;

			case WorkoutChartType.ALTITUDE:
				chartStatsType = WorkoutChartStatsType.ALTITUDE;
				break;

			default:
				throw new NotImplementedException("Not yet implemented.");
		}

		return chartStatsType;
	}

	/**
	 * Only portrait can lower the count: tiny screens get 0 and small screens get 3. Landscape and
	 * normal portrait screens get 5. Tiny is checked first, so a screen reporting both tiny and
	 * small gets 0.
	 */
	private static int getMaxNumberOfLabels(final Context context, final int orientation)
	{
		int maxNumberOfLabels = DEFAULT_LABELS_NORMAL_SCREEN;

		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			DisplayMetricsService service = new DisplayMetricsService(context);
			if (service.isTinyScreen())
			{
				maxNumberOfLabels = MAX_NUMBER_OF_LABELS_TINY_SCREEN;
			}
			else if (service.isSmallScreen())
			{
				maxNumberOfLabels = MAX_NUMBER_OF_LABELS_SMALL_SCREEN;
			}
		}


		return maxNumberOfLabels;
	}
}
