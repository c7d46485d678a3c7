/*
 * Supplies lifetime workout history statistics to the generic data provider machinery. getTaskData
 * describes the network download as an Intent, getCacheId names the cache entry, and
 * getDataFromService reads the stored stats through StatsHelper using the two injected services. A
 * failed read is logged and yields null rather than throwing.
 */
package com.lorvidex.micoach.client.data.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.stats.StatsDataProvider;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LifetimeStatsProvider extends AbstractDataProvider<List<WorkoutHistoryStatsData>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LifetimeStatsProvider.class);

    private WorkoutHistoryStatsService workoutHistoryStatsService;
    private CompletedWorkoutService completedWorkoutService;

    public LifetimeStatsProvider(WorkoutHistoryStatsService workoutHistoryStatsService, CompletedWorkoutService completedWorkoutService, Context context,
                                 DataProviderListener<List<WorkoutHistoryStatsData>> dataListener, boolean forceRefresh) {
        super(context, dataListener, forceRefresh);
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        // Requests the history stats grouped by days, with null as the second parameter to the
        // download task's params helper.
        Bundle params = DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS, null);
        intent.putExtras(params);
        // Tags the request with the communication process name expected alongside these task
        // parameters.
        intent.putExtra("CommProcessName", "GetUserStats");
        return intent;
    }

    @Override
    protected String getCacheId() {
        // The cache key comes from StatsDataProvider's key scheme, so lifetime stats and that
        // provider derive their keys the same way.
        return StatsDataProvider.getCacheId("");
    }

    @Override
    protected List<WorkoutHistoryStatsData> getDataFromService() {
        List<WorkoutHistoryStatsData> statsData = null;
        try {
            statsData =
                    StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService, completedWorkoutService, -1L, ActivityTypeId.NONE);
        } catch (DataAccessException e) {
            // A DataAccessException is swallowed here, so the method returns null, not an empty
            // list, and callers must handle null.
            LOGGER.error("error while fetching lifetime stats", e);
        }
        return statsData;
    }
}
