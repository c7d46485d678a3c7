package com.lorvidex.micoach.client.coaching;

import android.os.Bundle;

import com.lorvidex.micoach.client.service.broadcast.SensorStateTracker;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

/**
 * Facade interface for user workout session application that exposes all required workout
 * session operations for client side workout.
 */
public interface CoachingService {
	
	/**
	 * Starts the workout using scheduled workout and configuration.
	 * 
	 * @param scheduledWorkout
	 *            the scheduled workout to start
	 * @param configuration
	 *            configuration of workout
	 * @throws WorkoutStartException
	 *             error while starting the workout
	 */
	void startWorkout(ScheduledWorkout scheduledWorkout, SessionConfiguration configuration) throws WorkoutStartException;
	
	/**
	 * Restores the workout using scheduled workout and configuration.
	 * 
	 * @param scheduledWorkout
	 *            the scheduled workout to restore
	 * @param configuration
	 *            configuration of workout
	 * @throws WorkoutStartException
	 *             error while starting the workout
	 */
	void restoreWorkout(ScheduledWorkout scheduledWorkout, SessionConfiguration configuration) throws WorkoutStartException;
	
	/**
	 * Stops the workout.
	 */
	void stopWorkout();
	
	/**
	 * Pause the workout.
	 */
	void pauseWorkout();
	
	/**
	 * Resume the workout.
	 */
	void resumeWorkout();
	
	
	/**
	 * Sets the workout event listener for getting the workout status.
	 * 
	 * @param workoutEventListener
	 *            the workoutEventListener to set
	 */
	void setWorkoutEventListener(WorkoutEventListener workoutEventListener);
    
    /**
     * Returns the workout session controller
     */
    WorkoutSessionController getSessionController();

    /**
     * Returns sensor state tracker
     */
    SensorStateTracker getTracker();

    /**
     * Returns saved instance state
     */
    Bundle getSavedInstanceState();

    /**
     * Sets saved instance state
     * @param savedInstanceState
     *            the saved instance state to set
     */
    void setSavedInstanceState(Bundle savedInstanceState);

    /**
     * Should restore workout
     */
    boolean shouldRestoreWorkout();

    /**
     * Do anything that is needed after succesful workout restore
     */
    void workoutRestored();
}
