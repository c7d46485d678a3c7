package com.lorvidex.micoach.client.coaching;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

/**
 * Listener for handling workout events such as workout started and stopped.
 */
public interface WorkoutEventListener {

    /**
     * Called when workout is started.
     * 
     * @param context
     *            the context to use
     * @param scheduledWorkout
     *            the scheduled workout that started
     */
    void onWorkoutStarted(Context context, ScheduledWorkout scheduledWorkout);
    
    /**
     * Called when workout is stopped.
     * 
     * @param context
     *            the context to use
     * @param completedWorkout
     *            the completed workout that stopped
     */
    void onWorkoutFinished(Context context, CompletedWorkout completedWorkout);
}
