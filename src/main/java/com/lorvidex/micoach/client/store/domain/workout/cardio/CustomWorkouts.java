package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import java.util.List;

/**
 * The user's custom workouts kept in the legacy custom workouts store.
 */
public class CustomWorkouts {

    private List<BaseWorkout> customWorkouts;

    public List<BaseWorkout> getCustomWorkouts() {
        return customWorkouts;
    }

    public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
        this.customWorkouts = customWorkouts;
    }
}
