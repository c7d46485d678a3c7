/*
 * Builds MeStatsData for one activity type from locally stored workout history through
 * StatsHelper. getTaskData describes the "GetUserStats" process with the activity type id in the
 * extras, and getCacheId keys cached results per activity type. getDataFromService always reads
 * lifetime counts for all types and for the selected type, and only if the selected type has
 * workouts does it add 7- and 30-day totals and per-day lists mapped by MeStatsDaysMapper. All
 * dated queries share one timestamp taken once, so every window ends at the same instant.
 */
package com.lorvidex.micoach.client.data.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stats data provider.
 */
public class StatsDataProvider extends AbstractDataProvider<MeStatsData> {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(StatsDataProvider.class);

    @Inject
    private WorkoutHistoryStatsService statsService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    /**
     * Must not be null: getTaskData and getCacheId call methods on it.
     */
    private ActivityTypeId activityTypeId;

	public StatsDataProvider(Context context, boolean forceLoad, ActivityTypeId activityTypeId, DataProviderListener<MeStatsData> listener) {
        super(context, listener, forceLoad);
        this.activityTypeId = activityTypeId;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        Bundle params = new Bundle();
        params.putInt(ActivityTypeId.ActivityTypeIdString, activityTypeId.getId());
        intent.putExtras(params);
        intent.putExtra("CommProcessName", "GetUserStats");
        return intent;
    }

    @Override
    protected MeStatsData getDataFromService() {
        MeStatsData data = new MeStatsData();
        WorkoutHistoryStatsData historyStatsDataForLastSevenDays;
        WorkoutHistoryStatsData historyStatsDataForLastThirtyDays;
        WorkoutHistoryStatsData historyForAllLifeTimeStatsData;
        WorkoutHistoryStatsData historyLifeTimeStatsData;
        try {
        	// ActivityTypeId.NONE gives the count over all activity types, stored as numWorkouts.
        	historyForAllLifeTimeStatsData = StatsHelper.getHistoryStatsDataForLifetime(statsService, completedWorkoutService, ActivityTypeId.NONE);
            historyLifeTimeStatsData = StatsHelper.getHistoryStatsDataForLifetime(statsService, completedWorkoutService, activityTypeId);
            // Skips every windowed query when the selected type has no lifetime workouts, leaving
            // those fields null.
            if (historyLifeTimeStatsData.getNumWorkouts() > 0) {
                long now = System.currentTimeMillis();
                long sevenDaysPast = getTimeStampOfPastDays(7, now);
                long thirtyDaysPast = getTimeStampOfPastDays(30, now);
                historyStatsDataForLastSevenDays = StatsHelper.calculateAndCreateStatsData(statsService, completedWorkoutService, 7, now,
                        activityTypeId);
                historyStatsDataForLastThirtyDays = StatsHelper.calculateAndCreateStatsData(statsService, completedWorkoutService, 30, now,
                     activityTypeId);

                List<WorkoutHistoryStatsData> sevenDaysStatsDataByDays = StatsHelper.getHistoryStatsDataList(statsService, completedWorkoutService,
                        sevenDaysPast, activityTypeId);
                List<WorkoutHistoryStatsData> thirtyDaysStatsDataByDays = StatsHelper.getHistoryStatsDataList(statsService, completedWorkoutService,
                        thirtyDaysPast, activityTypeId);
                MeStatsDaysData sevenDaysData = MeStatsDaysMapper.generateDataFromStats(StatsType.LAST_7_DAYS, sevenDaysStatsDataByDays, now);
                MeStatsDaysData thirtyDaysData = MeStatsDaysMapper.generateDataFromStats(StatsType.LAST_30_DAYS, thirtyDaysStatsDataByDays, now);

                data.setLastSevenStatsData(historyStatsDataForLastSevenDays);
                data.setLastThirtyStatsData(historyStatsDataForLastThirtyDays);
                data.setLifeTimeStatsData(historyLifeTimeStatsData);
                data.setLastSevenStatsDataByDays(sevenDaysData);
                data.setLastThirtyStatsDataByDays(thirtyDaysData);
                data.setActivityTypeId(activityTypeId.getId());
            }
            // Set even when the count is 0, so callers can tell an empty history from a failed
            // load.
            data.setNumWorkoutsForActivityType(historyLifeTimeStatsData.getNumWorkouts());
            data.setNumOfWorkouts(historyForAllLifeTimeStatsData.getNumWorkouts());
        } catch (DataAccessException e) {
            final String errorMessage = "Error fetching statistics.";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }

        return data;
    }

    /**
     * Works on a UTC calendar: after DateUtils.dateToMidnight adjusts the time, it moves back the
     * given number of calendar days, so the 7-day and 30-day starts differ by exactly 23 days.
     */
    private long getTimeStampOfPastDays(int days, long currentTimeInMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(currentTimeInMillis);
        DateUtils.dateToMidnight(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }

	@Override
	protected String getCacheId() {
		return getCacheId(activityTypeId.getTextValue());
	}

	/**
	 * Static so other code can build the same key without an instance; for a text value "x" the
	 * key is "StatsDataProvider_x".
	 */
	public static String getCacheId(String activityValue) {
		return String.format("%s_%s", StatsDataProvider.class.getSimpleName(), activityValue);
	}
}
