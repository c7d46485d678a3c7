package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;

/**
 * Helper class for workout class checks.
 * 
 */
public class WorkoutClassHelper {

    /**
     * Checks if workout class is 'Free'.
     * 
     * @param workout
     *            to check
     * @return true if it is a free workout, false otherwise
     */
    boolean isFreeWorkout(BaseWorkout workout) {
        // Class numbers are compared directly. A workout matches at most one of the free, Strength
        // and Flex and FIT checks.
        return workout.getWorkoutClass() == 5;
    }

    /**
     * Checks if workout class is one of the Strength and Flex classes.
     * 
     * @param workout
     *            to check
     * @return true if it is a Strength and Flex workout, false otherwise
     */
    boolean isSfWorkout(BaseWorkout workout) {
        int workoutClass = workout.getWorkoutClass();
        return workoutClass == 2 || workoutClass == 4;
    }

    /**
     * Checks if workout class is 'MiCoachFIT'.
     * 
     * @param workout
     *            to check
     * @return true if this workout is FIT, false otherwise
     */
    boolean isFitWorkout(BaseWorkout workout) {
        return workout.getWorkoutClass() == 10;
    }

    /**
     * Checks if workout class is 'Interval' workout, which is not an assessment workout.
     * 
     * @param workout
     *            to check
     * @return true if it is an interval workout other than assessment, false otherwise
     */
    boolean isIntervalWorkout(BaseWorkout workout) {
        // This check and isAssessmentWorkout go by type and assessment flag, not by class number.
        // They never both match, and together they cover every BaseIntervalWorkout.
        return workout instanceof BaseIntervalWorkout && !((BaseIntervalWorkout) workout).isAssessment();
    }

    /**
     * Checks if current workout class is 'Interval' assessment workout.
     * 
     * @param workout
     *            to check
     * @return true if it is an assessment workout
     */
    boolean isAssessmentWorkout(BaseWorkout workout) {
        return workout instanceof BaseIntervalWorkout && ((BaseIntervalWorkout) workout).isAssessment();
    }
}
