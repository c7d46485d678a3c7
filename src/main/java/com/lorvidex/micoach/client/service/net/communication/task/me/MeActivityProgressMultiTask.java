/*
 * Queues a batch refresh of the user's progress data before the multi-task runs. It reads lifetime
 * stats to learn which activity types the user has. It then adds one latest-assessment download
 * plus one stats download, grouped by days, for each of those activity types. If the stats cannot
 * be read, only the assessment download is queued.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiThreadSyncTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadLatestAssessmentWorkout;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeActivityProgressMultiTask extends MultiThreadSyncTask {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MeActivityProgressMultiTask.class);

    @Inject
    private WorkoutHistoryStatsService workoutHistoryStatsService;

    /**
     * Builds an intent whose only extra is the process name under "CommProcessName".
     */
    public static Intent createIntent() {
        Intent result = new Intent();
        result.putExtra("CommProcessName",
                "ActivityTrackerEventsDeleteMulti");

        return result;
    }

    public MeActivityProgressMultiTask(Context context,
            ServerCommStatusHandler handler, Bundle bundle) {
        super(context, handler, bundle);
    }

    @Override
    protected void onPreExecute() throws Exception {
        // The base setup runs first, before any tasks are added here.
        super.onPreExecute();

        final ArrayList<ActivityTypeId> activityTypes = new ArrayList<ActivityTypeId>();

        try {
            // Lifetime stats queried with ActivityTypeId.NONE supply the list of activity ids the
            // user has.
            final WorkoutHistoryStatsData activityStatsData = workoutHistoryStatsService
                    .getHistoryStatsDataForLifetime(ActivityTypeId.NONE);

            activityTypes.addAll(activityStatsData.getUserActivityIds());
        } catch (DataAccessException e) {
            // On a read failure the error is logged and activityTypes stays empty, so the loop
            // below adds no per-activity tasks.
            LOGGER.error(e.getMessage(), e);
        }

        // add an assessment download task
        addTask(new DownloadLatestAssessmentWorkout(getContext(),
                getStatusHandler(), new Bundle()));

        // add activity progress tasks for all user activities
        for (ActivityTypeId activityType : activityTypes) {
            // One stats task is added for each id in the list, so a repeated id would queue the
            // same download twice.
            addTask(createActivityProgressTask(activityType));
        }
    }

    /**
     * Builds a stats download for a single activity, grouped by days, that shares this task's
     * context and status handler.
     */
    private AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> createActivityProgressTask(
            ActivityTypeId activityId) {
        // create download activity progress task
        return new DownloadWorkoutHistoryStatsTask(getContext(),
                getStatusHandler(), DownloadWorkoutHistoryStatsTask.params(
                        Grouping.DAYS, activityId));
    }
}
