/*
 * Supplies lifetime workout stats over all activity types. getTaskData names the
 * "DownloadLifetimeStats" process with the arguments DownloadLifetimeStatsTask.params builds from
 * null. getDataFromService reads the lifetime totals from local storage through StatsHelper, and
 * getCacheId returns one constant key.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadLifetimeStatsTask;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserActivityDataProvider extends AbstractDataProvider<WorkoutHistoryStatsData>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(UserActivityDataProvider.class);

    private final WorkoutHistoryStatsService workoutHistoryStatsService;
    
    private final CompletedWorkoutService completedWorkoutService;

    /**
     * Instantiates a new user activity data provider.
     * 
     * @param context the context
     * @param listener the listener
     * @param fromCache flag if from cache
     * @param workoutHistoryStatsService the workout history stats service
     * @param completedWorkoutService service for accessing completed workouts table
     */
    public UserActivityDataProvider(Context context, DataProviderListener<WorkoutHistoryStatsData> listener,
            boolean fromCache, WorkoutHistoryStatsService workoutHistoryStatsService, 
            CompletedWorkoutService completedWorkoutService)
    {
        super(context, listener, fromCache);
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
    }

    /**
     * Builds task data for downloading lifetime stats.
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getTaskData()
     */
    @Override
    protected Intent getTaskData()
    {
        Intent taskData = new Intent();
        // The task's arguments come from DownloadLifetimeStatsTask.params with null passed; only
        // the process name is added here.
        Bundle taskArgs = DownloadLifetimeStatsTask.params(null);
        taskData.putExtras(taskArgs);
        taskData.putExtra("CommProcessName", "DownloadLifetimeStats");
        return taskData;
    }

    /**
     * Loads lifetime stats data from local storage.
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getDataFromService()
     */
    @Override
    protected WorkoutHistoryStatsData getDataFromService()
    {
        // Stays null when the lookup throws; the error is only logged, and null is returned to the
        // caller.
        WorkoutHistoryStatsData result = null;
        try
        {
            // ActivityTypeId.NONE asks for totals not limited to any single activity type.
            result = StatsHelper.getHistoryStatsDataForLifetime(workoutHistoryStatsService, completedWorkoutService,
                    ActivityTypeId.NONE);
        }
        catch (DataAccessException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getCacheId()
     */
    @Override
    protected String getCacheId()
    {
        // A constant that depends on no constructor argument, so every instance reads and writes
        // the same cache entry.
        return "MeActivityProgressProvider";
    }

}
