/*
 * Finds, off the UI thread, the type of workout due today and reports it to a callback.
 * doInBackground delegates to the static getScheduledWorkoutType. That method loads all scheduled
 * workouts and asks WorkoutUtils for the next one. It keeps that workout's type only when it falls
 * on the current UTC day, and otherwise returns None. onPostExecute then hands the result to the
 * callback and drops the reference.
 */
package com.lorvidex.micoach.client.service.schedule_workout;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeScreenNavigationTask extends AsyncTask<Void, Void, ScheduledWorkoutType> {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeScreenNavigationTask.class);

    private final ScheduledWorkoutListService scheduledWorkoutListService;

    private HomeScreenNavigationCallback callback;

    public HomeScreenNavigationTask(final ScheduledWorkoutListService scheduledWorkoutListService,
        final HomeScreenNavigationCallback callback) {
        this.scheduledWorkoutListService = scheduledWorkoutListService;
        this.callback = callback;
    }

    @Override
    protected ScheduledWorkoutType doInBackground(Void... params) {
        return getScheduledWorkoutType(this.scheduledWorkoutListService);
    }

    /**
     * @param scheduledWorkoutListService
     *            The scheduled workout list service.
     * @return the scheduled workout type from the next scheduled workout.
     */
    public static ScheduledWorkoutType getScheduledWorkoutType(
        final ScheduledWorkoutListService scheduledWorkoutListService) {
        // Stays null if loading fails. The error is only logged and the null list is still passed
        // on, so a read failure is not thrown to the caller.
        List<ScheduledWorkout> scheduledWorkouts = null;
        try {
            scheduledWorkouts = scheduledWorkoutListService.getAllScheduledWorkouts();
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
        ScheduledWorkout nextWorkout = WorkoutUtils.getNextScheduledWorkout(scheduledWorkouts);

        // None is the result both when there is no next workout and when it is on another day; for
        // example, a workout tomorrow gives a nonzero diff and stays None.
        ScheduledWorkoutType type = ScheduledWorkoutType.None;
        if (nextWorkout != null) {
            // only a workout scheduled for today (in UTC) counts
            int diff = WorkoutUtils.getDaysBetween(nextWorkout.getScheduledDate(), TimeZone.getTimeZone("UTC"));
            if (diff == 0) {
                type = nextWorkout.getScheduledWorkoutType();
            }
        }
        return type;
    }

    @Override
    protected void onPostExecute(ScheduledWorkoutType scheduledWorkoutType) {
        super.onPostExecute(scheduledWorkoutType);
        callback.success(scheduledWorkoutType);
        // An AsyncTask instance executes only once, so the callback is invoked at most once;
        // clearing it stops the task from holding the listener after delivery.
        callback = null;
    }

    public interface HomeScreenNavigationCallback {

        void success(ScheduledWorkoutType scheduledWorkoutType);
    }
}
