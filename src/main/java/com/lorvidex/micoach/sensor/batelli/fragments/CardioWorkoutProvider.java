package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cardio (interval) workouts the user can put on the FIT SMART: the workouts of the active
 * cardio plan and the single (custom) interval workouts.
 */
public class CardioWorkoutProvider {

    private final PlanService planService;

    private final CustomWorkoutListService customWorkoutListService;

    /**
     * Planned workouts as read on the first {@link #getPlannedWorkouts()} call.
     */
    private List<BaseIntervalWorkout> plannedWorkouts;

    @Inject
    public CardioWorkoutProvider(PlanService planService, CustomWorkoutListService customWorkoutListService) {
        this.planService = planService;
        this.customWorkoutListService = customWorkoutListService;
    }

    /**
     * @return the planned workouts, read once and kept for later calls
     */
    public List<BaseIntervalWorkout> getPlannedWorkouts() throws DataAccessException {
        if (plannedWorkouts == null) {
            plannedWorkouts = getPlannedWorkoutsWithoutCache();
        }
        return plannedWorkouts;
    }

    /**
     * @return the workouts of the active cardio plan as stored now; empty without a plan
     */
    public List<BaseIntervalWorkout> getPlannedWorkoutsWithoutCache() throws DataAccessException {
        List<BaseIntervalWorkout> result = new ArrayList<BaseIntervalWorkout>();
        CardioPlan plan = planService.getCardioPlan();
        if (plan != null && plan.getPlannedWorkouts() != null) {
            result.addAll(plan.getPlannedWorkouts());
        }
        plannedWorkouts = result;
        return result;
    }

    /**
     * @return the user's own interval workouts
     */
    public List<BaseIntervalWorkout> getSingleWorkouts() throws DataAccessException {
        return customWorkoutListService.getIntervalWorkouts();
    }

    /**
     * Looks in the cardio plan first, then in the single workouts.
     * @return the workout, or <code>null</code> if there is none with that id
     */
    public BaseIntervalWorkout getWorkoutById(long workoutId) throws DataAccessException {
        BaseIntervalWorkout result = null;
        CardioPlan plan = planService.getCardioPlan();
        if (plan != null) {
            result = plan.findPlannedWorkoutById((int) workoutId);
        }
        if (result == null) {
            result = customWorkoutListService.findIntervalWorkoutById((int) workoutId);
        }
        return result;
    }
}
