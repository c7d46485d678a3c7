/*
 * Loads the running focus summary. getTaskData supplies the request intent, and getDataFromService
 * builds a FocusData from local data. It first reads lifetime workout statistics with
 * ActivityTypeId.NONE, and only when that count is positive does it fill the focus zones through
 * FocusDataHelper and add a "last taken" label for the latest assessment. A DataAccessException is
 * logged and reported instead of being thrown.
 */
package com.lorvidex.micoach.client.data.focus;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.service.net.communication.task.me.MeActivityProgressMultiTask;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunningFocusDataProvider extends AbstractDataProvider<FocusData> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RunningFocusDataProvider.class);

    @SuppressWarnings("PMD.UnusedPrivateField")
    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @SuppressWarnings("PMD.UnusedPrivateField")
    @Inject
    private UserProfileService userProfileService;

    /**
     * Both services come from the constructor, unlike the two injected fields above, and are
     * passed on to StatsHelper and FocusDataHelper.
     */
    private final WorkoutHistoryStatsService statsService;

    private final MicroGoalsService microGoalsService;

    /**
     * Fixed month length used to turn a day count into months for the label.
     */
    private static final int THIRTY_DAYS = 30;

    public RunningFocusDataProvider(Context context, DataProviderListener<FocusData> dataListener, boolean forceLoad,
            WorkoutHistoryStatsService statsService, MicroGoalsService microGoalsService) {
        super(context, dataListener, forceLoad);
        this.statsService = statsService;
        this.microGoalsService = microGoalsService;
    }

    @Override
    protected Intent getTaskData() {
        // The request intent comes entirely from MeActivityProgressMultiTask; this provider adds
        // no extras.
        return MeActivityProgressMultiTask.createIntent();
    }

    @Override
    protected FocusData getDataFromService() {
        FocusData focusData = null;

        try {
            WorkoutHistoryStatsData historyStatsDataForLifetime = StatsHelper.getHistoryStatsDataForLifetime(
                    statsService, completedWorkoutService, ActivityTypeId.NONE);
            int numOfWorkouts = (int) historyStatsDataForLifetime.getNumWorkouts();
            // With zero workouts no FocusData is created, so the method returns null rather than
            // an empty object.
            if (numOfWorkouts > 0) {
                focusData = new FocusData();
                FocusDataHelper.fillFocusZonesData(focusData, userProfileService, statsService,
                        completedWorkoutService, microGoalsService);
                fillLastAssessmentDaysAgo(focusData);
            }
        } catch (DataAccessException e) {
            String msg = "Unable to retrieve statistics for completed workout.";
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }

        return focusData;
    }

    /**
     * Turns the days-ago value into a label: -2 gives an empty string, -1 yesterday, 0 today, 1 to
     * 59 a days-ago phrase and 60 or more a months phrase. Any other negative value also takes the
     * days branch. It throws DataAccessException so that getDataFromService handles the failure.
     */
    private void fillLastAssessmentDaysAgo(FocusData focusData) throws DataAccessException {
        int lastAssessmentTimeInDays = microGoalsService.getLastAssessmentTimeInDaysAgo();
        // Starting from an empty string means setLastAssessmentDaysAgo always gets a non-null
        // value, even when no assessment exists.
        String lastTakenString = "";
        // -2 means no assessment has been taken
        if (lastAssessmentTimeInDays != -2) {
            String lastAssessmentTimeInDaysStr;
            if (lastAssessmentTimeInDays == -1) {
                lastAssessmentTimeInDaysStr = context.getString(R.string.yesterday_camel_case);
            } else if (lastAssessmentTimeInDays == 0) {
                lastAssessmentTimeInDaysStr = context.getString(R.string.today_camel_case);
            } else if (lastAssessmentTimeInDays < 60) {
                lastAssessmentTimeInDaysStr = context.getString(R.string.activity_tracker_latest_workout_share_daysago,
                        lastAssessmentTimeInDays);
            } else {
                // The division is done in floating point, so Math.round gives the nearest month.
                // For example, 89 days shows 3 months and 60 days shows 2.
                lastAssessmentTimeInDaysStr = context.getString(R.string.last_taken_months_ago,
                        Math.round(lastAssessmentTimeInDays / (float) THIRTY_DAYS));
            }
            // The chosen phrase is wrapped in the last_taken format string.
            lastTakenString = context.getString(R.string.last_taken, lastAssessmentTimeInDaysStr);
        }
        focusData.setLastAssessmentDaysAgo(lastTakenString);
    }
}
