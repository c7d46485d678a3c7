package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;

import java.util.List;

/**
 * Common interface for controllers of a running workout.
 * 
 */
public interface WorkoutController {

    /**
     * Start workout session.
     * 
     * @param workout
     *            workout object which is required in order to check its actual type
     * @param pauseResumeFilter
     *            pace smoothing filter
     * @param workoutManager
     *            workout manager
     * @param restore
     *            whether the workout is restored or not
     */
    void startWorkout(Object workout, PaceSmoothingFilter pauseResumeFilter, WorkoutManager workoutManager,
            boolean restore);

    /**
     * Starts the next requested interval.
     * 
     * @param intervalList
     *            interval list
     * @param currentInterval
     *            current interval number
     * @param currentWorkoutStats
     *            current workout stats
     * @param isRemoteStarted
     *            whether the interval is started by a remote device
     * @param skippedInterval
     *            whether the interval is skipped
     * 
     */
    void startNextInterval(List<Interval> intervalList, int currentInterval, WorkoutStatistics currentWorkoutStats,
            boolean isRemoteStarted, boolean skippedInterval);

    /**
     * Narrates for the given interval.
     * 
     * @param previousInterval
     *            previous interval
     * @param currentWorkoutStats
     *            current workout stats
     */
    void doNarrate(Interval previousInterval, WorkoutStatistics currentWorkoutStats);

    /**
     * Stops the current workout.
     * 
     * @param currentWorkoutStats
     *            current workout stats
     */
    void stopWorkout(WorkoutStatistics currentWorkoutStats);
}
