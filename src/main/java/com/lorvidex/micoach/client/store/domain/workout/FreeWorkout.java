package com.lorvidex.micoach.client.store.domain.workout;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Free workout - class
 */
public class FreeWorkout extends BaseWorkout {

    /**
     * Creates a free workout with a custom name
     * 
     * @param workoutName workout name
     */
    public FreeWorkout(final String workoutName) {

        super();
        this.setWorkoutName(workoutName);
    }

    @Override
    public int getWorkoutId() {

        // Always 0, whatever setWorkoutId stored. getId() still returns the stored field.
        return 0;
    }

    @Override
    public int getWorkoutClass() {

        // Class id 5. FitWorkout uses 10.
        return 5;
    }

    @Override
    public boolean isPlanned() {

        return false;
    }

    @Override
    public void setIsCompleted(boolean value) {

    }

    @Override
    public boolean getIsCompleted() {

        return false;
    }

    /**
     * Scheduled workouts is not applicable for this type of workout
     */
    @Override
    public Collection<ScheduledWorkout> getScheduledWorkouts() {

        // A new empty list on each call, so isPlanWorkoutMissed relies on the schedule dates.
        // Since getIsCompleted is false, any date before today counts as missed.
        return new ArrayList<ScheduledWorkout>();
    }

    /**
     * Scheduled workouts is not applicable for this type of workout
     */
    @Override
    public void setScheduledWorkouts(Collection<ScheduledWorkout> scheduledWorkouts) {

    }
}
