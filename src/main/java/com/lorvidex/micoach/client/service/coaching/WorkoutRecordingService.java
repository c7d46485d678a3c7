package com.lorvidex.micoach.client.service.coaching;

import android.content.Intent;

import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Records a workout route between beginRoute and endRoute, broadcasts statistics and tracks
 * whether the GPS and FitSmart feeds are lost.
 */
public interface WorkoutRecordingService {
    
    /**
     * begins a route recording
     * 
     * @param workoutType
     *            The type of workout
     * @param scheduledWorkout
     *            The workout that will be executed
     * @param gpsRequired
     *            Whether GPS data is required
     * @param sessionConfig
     *            Session configuration
     * @throws DataAccessException
     *             in case the data could not be saved to the database
     * @see #endRoute()
     */
    void beginRoute(WorkoutType workoutType,
            ScheduledWorkout scheduledWorkout,
            boolean gpsRequired,
            SessionConfiguration sessionConfig) throws DataAccessException;
    
    /**
     * Send intent with statistic data.
     * 
     * @param force
     *            If <code>true</code> performs the broadcast disregarding the time since the last broadcast. Otherwise
     *            it broadcasts only if enough time has passed since the previous broadcast.
     */
    void broadcastStatistics(boolean force);
    
    /**
     * ends the recording of the route
     * 
     * @see #beginRoute(WorkoutType, ScheduledWorkout, boolean, SessionConfiguration)
     */
    boolean endRoute();
    
    /**
     * Set the filtered gps position.
     * 
     * @param result
     *            The updated data
     */
    void newSmoothedGpsReadingAvailable(SmootherResult result);

    /**
     * Restores route recording from a stored CompletedWorkout, its workout and the session
     * configuration. Throws DataAccessException when persistence fails.
     */
    void restoreRoute(CompletedWorkout completedWorkout,
            BaseWorkout scheduledWorkout,
            SessionConfiguration sessionConfig) throws DataAccessException;
    
    /**
     * Returns the system time of the last gps point that was broadcasted to the system
     */
    long getLastGpsPointTimestamp();
    
    /**
     * set the feed status to lost
     */
    void setGPSFeedLost();
    
    /**
     * Check whether GPS Feed is Lost
     */
    boolean isLostGPSFeed();

    /**
     * Whether the FitSmart feed is lost, the counterpart of isLostGPSFeed.
     */
    boolean isFitSmartLost();

    /**
     * Creates an intent with the statistics.
     * 
     * @param workoutStatistics
     *            the statistics to add to the intent
     * @return the intent with the statistics
     */
    Intent createStatsBroadcast(WorkoutStatistics workoutStatistics);
    
    /**
     * Workout time tracker
     * 
     * @return the workout time tracker
     */
    WorkoutTimeTracker getWorkoutTimeTracker();
}
