/*
 * Deletes a completed workout. getTaskData turns the workout id into a "DeleteWorkoutOnServer"
 * task, and forceExecuteTask asks for it to run when the local copy is marked uploaded.
 * performPostDeleteAction then removes the local data and updates the user trainings and
 * achievements caches. The base is built with ActivityTypeId.NONE and forceLoad set to true, and
 * this provider returns no data and no cache id.
 */
package com.lorvidex.micoach.client.data.completed_workout;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutDeleteProvider extends CompletedWorkoutBaseProvider<Void> {

	protected static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutDeleteProvider.class);
    @Inject
    private UserAchievementsProviderService userAchievementsProviderService;

	public CompletedWorkoutDeleteProvider(long ts, int cwid, Context context, DataProviderListener<Void> listener) {
		super(ts, cwid, ActivityTypeId.NONE.getId(), context, true, listener);
	}

	@Override
	protected Intent getTaskData() {
		Intent task = null;
		int cworkoutId = getCwid();
		// A non-positive id is resolved through the base lookup chain. With a negative timestamp,
		// that chain returns the latest workout of the NONE activity type.
		if (cworkoutId <= 0) {
			// Completed workout id was not passed as an argument
			// lets look it up from the db using the timestamp
			CompletedWorkout workout = getWorkoutFromService();
			if (workout != null) {
				cworkoutId = workout.getCompletedWorkoutId();
			}
		} 
		// When no positive id could be found, null is returned and no delete task is built.
		if (cworkoutId > 0) {
			task = new Intent();
			task.putExtra("CommProcessName", "DeleteWorkoutOnServer");
			task.putExtra("IntArg1", cworkoutId);
		}
		return task;
	}

	@Override
	protected Void getDataFromService() {
		// does nothing
		return null;
	}

	@Override
	public void performPostDeleteAction() {
		CompletedWorkoutService completedWorkoutService = getCompletedWorkoutService();
		UserTrainingsProvider userTrainingsProvider = getUserTrainingsProvider();
		try {
			// The workout is looked up again here. Its data is removed and cleared before both
			// caches are told about the deletion.
			CompletedWorkout completedWorkout = getWorkoutFromService();
			if (completedWorkout != null) {
				completedWorkoutService.removeWorkoutData(completedWorkout);
				completedWorkoutService.clear(completedWorkout);
                userTrainingsProvider.updateCachedWorkout(completedWorkout, true);
                userAchievementsProviderService.updateCachedData(completedWorkout, true);
			}
		} catch (DataAccessException e) {
			String errorMessage = "Error clearing a workout."; //$NON-NLS-1$
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
	}

	@Override
	protected String getCacheId() {
		// does not cache data
		return null;
	}

	@Override
	protected boolean forceExecuteTask() {
		CompletedWorkout completedWorkout = getWorkoutFromService();
		// False when no local workout is found, so a missing workout never forces the task.
		return completedWorkout != null && completedWorkout.isUploaded();
	}

}
