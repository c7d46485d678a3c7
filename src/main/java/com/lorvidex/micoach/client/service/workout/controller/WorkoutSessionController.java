package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

/**
 * Interface of a workout session controller. To be implemented by classes that handle workout sessions,
 * like starting and stopping them.
 * 
 */
public interface WorkoutSessionController {

    /**
     * Starts the specified workout.
     * 
     * @param scheduledWorkout
     *            workout to start
     * @param sessionConfiguration
     *            configuration data
     * @throws WorkoutStartException
     *             error while starting the workout
     */
    void startWorkout(ScheduledWorkout scheduledWorkout, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException;

    /**
     * Restores the specified workout.
     * 
     * @param completedWorkout
     *            the stored, completed workout to restore
     * @param scheduledWorkout
     *            the scheduled workout, the completed workout is based on
     * @param sessionConfiguration
     *            configuration data
     * @throws WorkoutStartException
     *             error while starting the workout
     */
    void restoreWorkout(CompletedWorkout completedWorkout, ScheduledWorkout scheduledWorkout,
            SessionConfiguration sessionConfiguration) throws WorkoutStartException;

    /**
     * Stops the currently running workout.
     */
    void stopWorkout();

    /**
     * Pause current workout.
     * 
     * @return true if the workout was paused successfully
     */
    boolean pause();

    /**
     * Resume workout if it was paused before.
     * 
     * @return true if the workout was resumed successfully
     */
    boolean resume();
}
