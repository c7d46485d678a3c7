/*
 * Supplies the custom-workout side of the scheduled-workout download: the base task's
 * processResponse asks getWorkouts for the user's stored custom workouts, calls createWorkout for
 * any scheduled entry that matches none of them, and hands the grown list back to persistWorkouts,
 * which writes it through the custom workout list service. Only entries not yet completed are
 * requested, and calendar entries are stored under the Custom scheduled type.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.CustomWorkoutMapper;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download scheduled (V3) workouts from Calendar for user's custom workouts.
 * 
 */
public class DownloadScheduledCustomWorkoutsBaseTask extends DownloadScheduledWorkoutsBaseTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadScheduledCustomWorkoutsBaseTask.class);

    /**
     * Injected by Guice; both the read in getWorkouts and the write in persistWorkouts go through
     * this one service.
     */
    @Inject
    private CustomWorkoutListService customWorkoutsService;

    public DownloadScheduledCustomWorkoutsBaseTask(Context context, ServerCommStatusHandler taskHandler, Bundle bundle) {
        super(context, taskHandler, bundle);
    }

    /**
     * Copies the stored workouts into a new ArrayList because processResponse appends newly
     * created workouts to the returned list. If the read throws DataAccessException, only the
     * stack trace is printed and null is returned.
     */
    @Override
    protected List<BaseWorkout> getWorkouts() {
        List<BaseWorkout> workouts = null;
        try {
            workouts = new ArrayList<BaseWorkout>(customWorkoutsService.getAllWorkouts());
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return workouts;
    }

    /**
     * A failed update is logged and reported but not rethrown, so the task still ends normally
     * even though the custom workouts were not saved.
     */
    @Override
    protected void persistWorkouts(List<BaseWorkout> workouts) {
        try {
            customWorkoutsService.updateList(workouts);
        } catch (DataAccessException e) {
            String errorMessage = "Could not update custom workouts";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }
    }

    @Override
    protected BaseWorkout createWorkout(WorkoutTrainingDto workout) {
        // Uses the gender the base constructor read from the user profile.
        return CustomWorkoutMapper.createDao(workout, getGender());
    }

    @Override
    protected ScheduledWorkoutType getScheduledWorkoutType() {
        return ScheduledWorkoutType.Custom;
    }

    /**
     * False puts isCompleted=false into the request, so completed custom workouts are not fetched.
     */
    @Override
    protected boolean showCompleted() {
        return false;
    }
}
