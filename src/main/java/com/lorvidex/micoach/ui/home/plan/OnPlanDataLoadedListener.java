package com.lorvidex.micoach.ui.home.plan;

import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

/**
 * Interface that must be implemented by {@code PlanWorkoutLayout} consumers to retrieve data after parsing is
 * finished.
 * 
 */
public interface OnPlanDataLoadedListener {
    /**
     * Called after PlanWorkoutLayout task with parsing of plan data is finished.
     * 
     * @param workout
     *            The workout to present. Method is called with null as param in case when parsing completes with no
     *            valid workout
     */
    void onPlanedWorkoutLoaded(ScheduledWorkout workout);
}
