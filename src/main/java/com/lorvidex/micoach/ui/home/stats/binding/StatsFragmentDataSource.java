package com.lorvidex.micoach.ui.home.stats.binding;

import android.content.Context;
import android.util.Log;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.calories.service.CaloriesApi;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectResource;

/**
 * Builds StatsFragmentData from the workout history services. Its fields are injected by
 * RoboGuice, so instances have to come from the injector.
 */
public class StatsFragmentDataSource {

	private static final Logger LOGGER = LoggerFactory.getLogger(StatsFragmentDataSource.class);

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long DAY_IN_MILLIS = 86400000;

	@Inject
	private CompletedWorkoutService completedWorkoutService;
	@Inject
	private AchievementsService achievementsService;
	@Inject
	private CaloriesApi caloriesApi;
	@Inject
	private GlobalSettingsService globalSettingsService;
	@Inject
	private WorkoutHistoryStatsService workoutHistoryStatsService;

	@InjectResource(R.string.all_activities)
	private String allActivitiesLabel;

	@InjectResource(R.string.kStrengthAndFlexStr)
	private String strengthAndFlexLabel;

	public StatsFragmentDataSource() {
	}

	/**
	 * Get a list of all activity types for which there are some stats data, preceded by
	 * an "all activities" entry.
	 */
	public List<ActivityType> getUsedActivityTypes(Context context) {
		List<ActivityTypeId> usedActivityIds = null;
		try {
			// On DataAccessException the error is logged and reported, and the list still comes
			// back holding only the all-activities entry.
			WorkoutHistoryStatsData historyStatsData = workoutHistoryStatsService
					.getHistoryStatsDataForLifetime(null);
			if (historyStatsData != null) {
				usedActivityIds = historyStatsData.getUserActivityIds();
			}

		} catch (DataAccessException e) {
			String msg = "Can't get workout history stats";
			LOGGER.error(msg, e);
			ReportUtil.logHandledException(msg, e);
		}

		List<ActivityType> usedActivityTypes = new ArrayList<ActivityType>();

		if (usedActivityIds != null) {
			for (ActivityTypeId activityId : usedActivityIds) {
				// NONE is skipped here because it is added once at index 0 as the all-activities
				// entry.
				if (activityId == ActivityTypeId.NONE) {
					// ignore
				} else {
					ActivityType activityType = caloriesApi.getTypeById(activityId.getId());

					// The name from caloriesApi is replaced with the one from ActivityTypeMapper.
					activityType.setName(ActivityTypeMapper.getActivityTypeName(activityId, context));

					usedActivityTypes.add(activityType);
				}
			}
		}
		// This is added after the loop at index 0, so it is always first, even when no activity
		// was used.
		usedActivityTypes.add(0, new ActivityType(ActivityTypeId.NONE, allActivitiesLabel));
		return usedActivityTypes;
	}

	/**
	 * Returns aggregated stats data for given time period across all activity types.
	 * 
	 * @param period
	 *            time period or null for lifetime
	 */
	public StatsFragmentData getDataForTimePeriod(LifetimeStatsPeriod period) {
		return getDataForTimePeriod(period, ActivityTypeId.NONE);
	}

	/**
	 * Returns aggregated stats data for given time period and activity type.
	 * {@link ActivityTypeId#NONE} means that there is no filter selected; null is not allowed.
	 * 
	 * @param period
	 *            time period or null for lifetime
	 * @param activityFilter
	 *            activity type, never null
	 * @return new instance of StatsFragmentData
	 */
	public StatsFragmentData getDataForTimePeriod(LifetimeStatsPeriod period, ActivityTypeId activityFilter) {
		if (activityFilter == null) {
			// Null is rejected, and NONE stands for unfiltered data.
			throw new IllegalStateException("No filter selected. Use ActivityTypeId.NONE for accessing unfiltered data.");
		}

		StatsFragmentData statsData = new StatsFragmentData(activityFilter);

		WorkoutHistoryStatsData historyStatsData = null;

		try {
			if (period != null) {
				// A period is computed from its day count back from the current time. Only the
				// lifetime branch adds unsynced workouts, with bout 0.
				historyStatsData = StatsHelper.calculateAndCreateStatsData(workoutHistoryStatsService, completedWorkoutService,
							period.getDays(), System.currentTimeMillis(), activityFilter);
			} else {
				historyStatsData = workoutHistoryStatsService.getHistoryStatsDataForLifetime(activityFilter);
				addOfflineData(historyStatsData,
						activityFilter.getId(), 0);
			}
		} catch (DataAccessException e) {
			// Only logged. The caller gets a StatsFragmentData with all zeros instead of an
			// exception.
			LOGGER.error("Error in workout history query.", e);
		}

		if (historyStatsData != null) {
			// Long values are narrowed with an int cast, so anything above Integer.MAX_VALUE
			// wraps.
			statsData.setDistance((int) historyStatsData.getDistance());
			statsData.setTime((int) historyStatsData.getTime());
			statsData.setCalories((int) historyStatsData.getCalories());
			statsData.setWeight((int) historyStatsData.getWeight());
			statsData.setNumWorkouts((int) historyStatsData.getNumWorkouts());
		}

		return statsData;
	}

	/**
	 * Adds data from non-synced workouts
	 */
	private void addOfflineData(WorkoutHistoryStatsData workoutHistoryStatsData,
			final int activityType, final int bout) {
		StatsHelper.addOfflineDataToWorkoutStats(completedWorkoutService,
				workoutHistoryStatsData, bout,
				Integer.valueOf(activityType));
	}

	/**
	 * Returns aggregation of all lifetime data for all activity types
	 */
	public StatsFragmentData getDataForLifetime() {
		return getDataForTimePeriod(null, ActivityTypeId.NONE);
	}

	/**
	 * Returns aggregation of all lifetime data for given activity type. <code>activityId</code>
	 * can be {@link ActivityTypeId#NONE} meaning that there is no filter selected and all data
	 * should be returned.
	 * 
	 * @param activityId
	 * @return new instance of StatsFragmentData
	 */
	public StatsFragmentData getDataForLifetime(ActivityTypeId activityId) {
		return getDataForTimePeriod(null, activityId);
	}

	/**
	 * Runs four queries, lifetime and one week for all activities and for RUN, and logs each at
	 * verbose level.
	 */
	public void dummyQuery() {
		Log.v("abc123", "Lifetime all activities: " + getDataForTimePeriod(null, ActivityTypeId.NONE));
		Log.v("abc123", "Lifetime for running: " + getDataForTimePeriod(null, ActivityTypeId.RUN));
		Log.v("abc123",
				"This week all activities: " + getDataForTimePeriod(LifetimeStatsPeriod.ONE_WEEK, ActivityTypeId.NONE));
		Log.v("abc123",
				"This week for running: " + getDataForTimePeriod(LifetimeStatsPeriod.ONE_WEEK, ActivityTypeId.RUN));
	}
}
