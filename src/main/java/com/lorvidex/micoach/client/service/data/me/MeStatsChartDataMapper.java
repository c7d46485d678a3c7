/*
 * Turns workout history stats into MeProfileData for the Me chart: an insight, which is skipped
 * under a Robolectric mock, plus a per-day duration layer and a trend line for a 7-day, 30-day or
 * lifetime view. createChartData fills a LinkedHashMap of day keys, starting at zero, from the
 * window start to the end of the end date, and copies durations in from chartStats by matching day
 * keys. Fixed windows get a two-point least-squares trend line. Lifetime data goes to
 * adjustDataForLifetime, which averages days into about thirty points and draws a five-point
 * moving average. The localTimeCalendar passed in is modified.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;

import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.InsightDataMapper;
import com.lorvidex.micoach.client.service.data.insights.InsightParams;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.TestUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;
import com.lorvidex.micoach.ui.home.me.chart.MeChartData;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MeStatsChartDataMapper {

	/**
	 * Days per chart type index; lifetime holds -1, so its empty-stats branch builds an empty
	 * duration list.
	 */
	private static final int[] CHART_TYPE_VALUES = new int[3];
	private static final int MOVING_AVG_MAX_HISTORY = 5;
	/**
	 * A lifetime chart counts as having enough data only when the first stat is at least this many
	 * days old.
	 */
	private static final int MIN_DAYS_FOR_LIFETIME_CHART = 3 * 10;
	private static final int DESIRED_NUMBER_OF_LIFETIME_POINTS = 30;

	// number of days per chart type: 0 = last 7 days, 1 = last 30 days, 2 = lifetime
	static {
		CHART_TYPE_VALUES[2] = -1;
		CHART_TYPE_VALUES[1] = 30;
		CHART_TYPE_VALUES[0] = 7;
	}

	public static MeProfileData createChartData(long lifeTimeWorkoutCount, LocalSettingsService localSettingsService,
			InsightCacheService insightCacheService, InsightDateObjects insightDateObjects,
			List<WorkoutHistoryStatsData> chartStats, List<WorkoutHistoryStatsData> insightCurrentPeriodStats,
			List<WorkoutHistoryStatsData> insightPreviousPeriodStats, InsightParams params, Locale locale,
			Gender gender, int statsChartType, Calendar localTimeCalendar, boolean hasData, Context context) {

		MeProfileData meProfileData = new MeProfileData();
		meProfileData.setHasData(hasData);

		// The insight is skipped when running under the Robolectric mock.
		if (!TestUtils.isRoboElectricMock()) {
			meProfileData.setInsight(InsightDataMapper.createSingleInsightsData(context, insightCacheService,
					0, insightDateObjects, insightCurrentPeriodStats, insightPreviousPeriodStats,
					localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC, gender, params));
		}

		MeChartData chartData = new MeChartData(locale);
		meProfileData.setMeChartData(chartData);
		meProfileData.setTotalLifetimeWorkoutCount(lifeTimeWorkoutCount);
		// The end date is read before the calendar is advanced, so it keeps the caller's time.
		chartData.setEndDate(localTimeCalendar.getTime());

		// add one day to calendar for easier calculations (to include whole end date)
		localTimeCalendar.add(Calendar.DAY_OF_YEAR, 1);
		// The day after the end date, passed through DateUtils.dateToMidnight, serves as the
		// exclusive upper bound when the day keys are generated.
		Calendar midnight = (Calendar) localTimeCalendar.clone();
		DateUtils.dateToMidnight(midnight);

		if (statsChartType != 2) {
			// set start date to chart data
			localTimeCalendar.add(Calendar.DAY_OF_YEAR, -CHART_TYPE_VALUES[statsChartType]);
			chartData.setStartDate(localTimeCalendar.getTime());
		}

		if (chartStats != null && !chartStats.isEmpty()) {
			if (statsChartType == 2) {

				// data needs to be at least MIN_DAYS_FOR_LIFETIME_CHART days old in order to
				// show lifetime chart

				Date firstDate = new Date(chartStats.get(0).getIntervalStart());
				Calendar minDateOfStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				Calendar firstDateCalendar = (Calendar) minDateOfStart.clone();
				firstDateCalendar.setTime(firstDate);
				minDateOfStart.add(Calendar.DAY_OF_MONTH, -MIN_DAYS_FOR_LIFETIME_CHART);

				DateUtils.dateToMidnight(minDateOfStart);
				DateUtils.dateToMidnight(firstDateCalendar);

				// True when the first stat's UTC day is on or before today minus 30 days.
				chartData.setHasEnoughDataForLifeTimeChart(minDateOfStart.compareTo(firstDateCalendar) >= 0);
				chartData.setStartDate(firstDate);
				// The lifetime key range then begins at the first stat's date.
				localTimeCalendar.setTime(firstDate);
			}

			// set initial maxDuration to 0
			long maxDuration = 0;
			long totalDuration = 0;
			int workoutCount = 0;
			Map<String, Long> durationMap = new LinkedHashMap<String, Long>();

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
			// Empty day keys are generated in the device time zone, but stat interval starts are
			// formatted in UTC below; a stat is used only when its UTC day string matches a
			// generated key.
			dateFormat.setTimeZone(TimeZone.getDefault());

			// create map with correct days and initialize their durations to 0
			DateUtils.dateToMidnight(localTimeCalendar);
			resetDurationMap(durationMap, localTimeCalendar, midnight, dateFormat);

			// format date map for utc time zone
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			for (WorkoutHistoryStatsData item : chartStats) {
				String key = dateFormat.format(new Date(item.getIntervalStart()));
				// check, if it is possible to add data to this date
				if (durationMap.get(key) != null) {
					long duration = item.getTime();
					if (maxDuration < duration) {
						maxDuration = duration;
					}
					workoutCount += item.getNumWorkouts();
					totalDuration += duration;
					// put overwrites, so two stats with the same day key leave the later duration
					// in the map, while the totals include both.
					durationMap.put(key, duration);
				}
			}

			chartData.setMeChartType(statsChartType);

			if (statsChartType == 2) {
				adjustDataForLifetime(durationMap, chartData);
			} else {
				List<Long> durations = new ArrayList<Long>(durationMap.values());
				chartData.setDurationData(createDurationLayerData(durations, maxDuration));
				chartData.setTrendLineData(createTrendLineData(MeStatsChartDataMapper.calculateTrendLineY(durations),
						maxDuration));
			}

			meProfileData.setNumberOfCompletedWorkouts(workoutCount);
			// Guarded so that zero counted workouts gives an average of 0 rather than a division
			// error.
			meProfileData.setAvgWorkoutDurationInSeconds((workoutCount == 0) ? 0 : totalDuration / workoutCount);

		} else {
			// initialize durations to 0
			int numberOfValues = CHART_TYPE_VALUES[statsChartType];
			List<Long> workoutDurationValues = new ArrayList<Long>();

			for (int i = 0; i < numberOfValues; i++) {
				workoutDurationValues.add((long) 0);
			}

			chartData.setMeChartType(statsChartType);
			// A nonzero scale maximum for an all-zero chart.
			long maxDuration = 100;
			chartData.setDurationData(createDurationLayerData(workoutDurationValues, maxDuration));
			chartData.setTrendLineData(createTrendLineData(Arrays.asList(new Double[] { 0.0, 0.0 }), maxDuration));
		}

		return meProfileData;
	}

	private static void adjustDataForLifetime(Map<String, Long> durationMap, MeChartData chartData) {
		List<Long> values = new ArrayList<Long>(durationMap.values());
		List<Long> durations = new ArrayList<Long>();
		int valuesCount = values.size();

		// compress values to roughly DESIRED_NUMBER_OF_LIFETIME_POINTS averaged points
		int groupCount = Math.max(valuesCount / DESIRED_NUMBER_OF_LIFETIME_POINTS, 1);
		long durationSum = 0;
		long maxAverage = 0;
		long minAverage = 0;
		// counter for items in the group
		int count = 0;
		for (int i = 1; i <= valuesCount; i++) {
			count++;
			durationSum += values.get(i - 1);

			// A trailing partial group is averaged over its own count, not over groupCount.
			if (i % groupCount == 0 || i == valuesCount) {
				long avg = Math.round((double) durationSum / (double) count);
				durations.add(avg);
				maxAverage = Math.max(maxAverage, avg);
				durationSum = 0;
				count = 0;
			}
		}

		chartData.setDurationData(createDurationLayerData(durations, maxAverage));
		chartData.setTrendLineData(createLifeTimeTrendLine(durations, minAverage, maxAverage));
	}

	/**
	 * Create lifetime trend line with moving averages
	 */
	private static ChartLayerData<Double> createLifeTimeTrendLine(final List<Long> durations, long minAverage,
			long maxAverage) {

		ArrayList<Double> averageList = new ArrayList<Double>();
		int size = durations.size();

		for (int i = 0; i < size; i++) {
			int maxCount = i + 1;
			// Window of up to five trailing points; e.g. i = 6 averages indices 2 to 6, while i =
			// 0 uses only the first value.
			int minCount = Math.max(0, i - MOVING_AVG_MAX_HISTORY + 1);
			double durationSum = 0;
			int count = 0;

			for (int j = minCount; j < maxCount; j++) {
				count++;
				double value = durations.get(j);
				durationSum += value;
			}

			averageList.add(count > 0 ? durationSum / count : 0.0);
		}

		return createTrendLineData(averageList, maxAverage);
	}

	public static List<Double> calculateTrendLineY(List<Long> values) {
		List<Double> trendPoints = new ArrayList<Double>();

		if (values != null) {
			// With 0, 1 or 2 values, the values themselves are returned as trend points.
			if (values.size() <= 2) {
				// we don't have enough data for calculations, just take the values themselves
				for (Long l : values) {
					trendPoints.add(Double.valueOf(l));
				}
			} else {
				int i;
				int xTotal = 0;
				int yTotal = 0;

				for (i = 1; i <= values.size(); i++) {
					// x runs from 1 to n, matching the positions used in trendY below.
					xTotal = xTotal + i;
					yTotal = (int) (yTotal + values.get(i - 1));
				}

				float xAvg = (float) xTotal / values.size();
				float yAvg = (float) yTotal / values.size();
				// least squares regression line
				float top = 0;
				float dn = 0;

				for (i = 1; i <= values.size(); i++) {
					top += (float) (i * values.get(i - 1));// xy
					dn += (float) (i * i);// x*x
				}
				// Slope = (sum of xy - n*xAvg*yAvg) / (sum of x squared - n*xAvg squared); e.g.
				// [10, 20, 30] gives (140 - 120) / (14 - 12) = 10 and b = 0.
				top = top - values.size() * xAvg * yAvg;
				dn = dn - values.size() * xAvg * xAvg;

				float m = top / dn;
				float b = yAvg - m * xAvg;

				// Only the line's ends at x = 1 and x = n are returned; for [10, 20, 30] they are
				// 10 and 30.
				trendPoints.add(Double.valueOf(trendY(b, m, (float) 1)));
				trendPoints.add(Double.valueOf(trendY(b, m, (float) (values.size()))));
			}
		}

		return trendPoints;
	}

	private static double trendY(float b, float m, float x) {
		return b + m * x;
	}

	private static void resetDurationMap(Map<String, Long> durationMap, Calendar start, Calendar end,
			SimpleDateFormat dateFormat) {
		// This loop advances the caller's start calendar, adding one zero entry per day until it
		// reaches end, which is excluded.
		while (start.getTimeInMillis() < end.getTimeInMillis()) {
			durationMap.put(dateFormat.format(start.getTime()), 0l);
			start.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	private static ChartLayerData<Long> createDurationLayerData(final List<Long> durations, long maxDuration) {
		// The scale runs from 0 to maxDuration, and null or negative durations are treated as
		// invalid points.
		return new ChartLayerData<Long>(durations, 0L, maxDuration) {
			@Override
			public boolean isPointValid(int indexInList, Long value) {
				return value != null && value >= 0;
			}
		};
	}

	private static ChartLayerData<Double> createTrendLineData(final List<Double> trendLineValues, long maxDuration) {
		// Trend values that are null or below zero are treated as invalid points on a 0 to
		// maxDuration scale.
		return new ChartLayerData<Double>(trendLineValues, 0d, (double) maxDuration) {
			@Override
			public boolean isPointValid(int indexInList, Double value) {
				return value != null && value >= 0.0;
			}
		};
	}
}
