/*
 * Holds static helpers for completed workouts, and the class cannot be instantiated. Its one
 * helper asks the workout service for the upload queue and returns the head of it. A data access
 * failure becomes a logged warning and a null result.
 */
package com.lorvidex.micoach.client.service.util;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for completed workouts.
 */
public final class CompletedWorkoutUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutUtils.class);

    /**
     * Private, so the class is used only through its static methods.
     */
    private CompletedWorkoutUtils() {
    }

    /**
     * @return the first workout waiting for upload, or null if there is none
     */
    public static CompletedWorkout getFirstWorkoutToUpload(CompletedWorkoutService workoutService) {
        try {
            List<CompletedWorkout> workouts = workoutService.listWorkoutsToUpload();
            // A null list and an empty list both mean nothing to upload, so both fall through to
            // the null return.
            if (workouts != null && !workouts.isEmpty()) {
                return workouts.get(0);
            }
        } catch (DataAccessException e) {
            // The failure is logged and swallowed, so callers get the same null as for an empty
            // queue and cannot tell the two cases apart.
            LOGGER.warn("Cannot list workouts to upload", e);
        }
        return null;
    }
}
