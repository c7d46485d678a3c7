/*
 * Wraps another workout event listener and forwards the start and finish events to it. On finish
 * it first calls the subclass hook workoutFinish, so the subclass's work is done before the
 * wrapped listener sees the completed workout.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.WorkoutEventListener;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

public abstract class ProxyWorkoutEventListener implements WorkoutEventListener
{

    /**
     * Receives every forwarded event. It is set once in the constructor, and if it is null both
     * callbacks throw.
     */
    private WorkoutEventListener workoutEventListener;

    public ProxyWorkoutEventListener( WorkoutEventListener workoutEventListener )
    {
        this.workoutEventListener = workoutEventListener;
    }

    @Override
    public void onWorkoutStarted( Context context, ScheduledWorkout scheduledWorkout )
    {
        workoutEventListener.onWorkoutStarted( context, scheduledWorkout );
    }

    @Override
    public void onWorkoutFinished( Context context, CompletedWorkout completedWorkout )
    {
        // The hook runs before forwarding, so the wrapped listener is told only after the
        // subclass's finish work is done.
        workoutFinish();
        workoutEventListener.onWorkoutFinished( context, completedWorkout );
    }

    protected abstract void workoutFinish();
}
