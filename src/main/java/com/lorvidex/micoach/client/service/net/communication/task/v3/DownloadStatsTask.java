/*
 * Runs several statistics downloads as one composite task, building the sub-tasks from a single
 * bundle. An optional activity type in the bundle narrows the workout history and lifetime history
 * requests. It also adds a request for the activity types the user has used. The latest assessment
 * workout is always downloaded, and completion handling is left to the parent decorator.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadLifetimeHistoryStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Task to download multiple stats at once
 * 
 */
public class DownloadStatsTask extends MultiTaskDecoratorTask {

    public DownloadStatsTask(Context context, ServerCommStatusHandler taskHandler, Bundle bundle) {
	super(context, taskHandler, bundle);
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle bundle) {
	List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
	// Bundle.getInt yields 0 when the key is missing, and 0 is treated as no activity filter. For
	// example, 0 gives null, so the history tasks run unfiltered and GetUsedActivityTypes is not
	// added.
	int activityId = bundle.getInt(ActivityTypeId.ActivityTypeIdString);
	ActivityTypeId activityTypeId = (activityId == 0) ? null : ActivityTypeId.fromInt(activityId);

	// Workout history stats are requested grouped by days.
	result.add(new DownloadWorkoutHistoryStatsTask(getContext(), getTaskHandler(),
		DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS, activityTypeId)));
	result.add(new DownloadLifetimeHistoryStatsTask(getContext(), getTaskHandler(),
		DownloadLifetimeHistoryStatsTask.params(activityTypeId)));
	// This task gets an empty bundle, so its result does not depend on the activity filter.
	result.add(new DownloadLatestAssessmentWorkout(getContext(), getTaskHandler(), new Bundle()));

	// Four sub-tasks are built with a filter and three without.
	if (activityTypeId != null) {
	    result.add(new GetUsedActivityTypes(getContext(), getTaskHandler(), new Bundle()));
	}

	return result;
    }

    @Override
    protected void onTaskFinished(
	    AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> currentTask,
	    ServerCommunicationTaskResult result) throws IOException {
	// No extra handling; each finished sub-task is passed on to the decorator unchanged.
	super.onTaskFinished(currentTask, result);
    }

    /**
     * Needs no setup of its own; every sub-task is configured from the bundle in createTasks.
     */
    @Override
    protected void innerInit(Bundle bundle) {
    }

}
