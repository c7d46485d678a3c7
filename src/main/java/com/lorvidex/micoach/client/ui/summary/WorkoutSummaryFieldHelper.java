/*
 * Decides which summary fields to show for a completed workout and which the user may edit, based
 * on the sensors the workout used and whether the user came from the end-of-workout screen. Sensor
 * facts come from the workout's GPS, heart rate monitor and stride sensor flags, plus the two
 * WorkoutUtils checks for the speed cell stride sensor and the fit smart sensor. The private
 * helpers combine these into the public rules. Every editable check returns false unless the user
 * came from the end-workout screen, and isWeightEditable always returns false.
 */
package com.lorvidex.micoach.client.ui.summary;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

@SuppressWarnings("unused")
public class WorkoutSummaryFieldHelper {

    private CompletedWorkout workout;
    private boolean userComesFromEndWorkoutScreen;

    public WorkoutSummaryFieldHelper(CompletedWorkout workout, boolean userComesFromEndWorkoutScreen) {
        this.workout = workout;
        this.userComesFromEndWorkoutScreen = userComesFromEndWorkoutScreen;
    }

    /**
     * True only when the GPS, heart rate monitor and stride sensor flags are all off; the speed
     * cell and fit smart sensor checks are not consulted.
     */
    public boolean workoutHasNoSensors() {
        return !workout.isWorkoutUsedGps()
                && !workout.isWorkoutUsedHrm()
                && !workout.isWorkoutUsedSs();
    }

    /**
     * Any one of GPS, the speed cell or the fit smart sensor is enough.
     */
    public boolean workoutHasDistanceDataSource() {
        return workout.isWorkoutUsedGps() || workoutUseFS() || workoutUseSpeedCell();
    }

    private boolean workoutUseGps() {
        return workout.isWorkoutUsedGps();
    }

    private boolean workoutUseSpeedCell() {
        return WorkoutUtils.workoutUseSpeedCellStrideSensor(workout);
    }

    private boolean workoutUseHrm() {
        return workout.isWorkoutUsedHrm();
    }

    private boolean workoutUseStrideSensor() {
        return workout.isWorkoutUsedSs();
    }

    private boolean workoutUseFS() {
        return WorkoutUtils.workoutUseFitSmartSensor(workout);
    }

    /**
     * Only the three workout flags are checked here; the speed cell and fit smart sensor are not.
     */
    private boolean workoutUseOnlyGps() {
        return !workoutUseHrm() && !workoutUseStrideSensor() && workoutUseGps();
    }

    private boolean workoutUseOnlySpeedCell() {
        // True when the stride sensor flag is set and the fit smart sensor, GPS and heart rate
        // monitor are all absent.
        return !workoutUseFS() && !workoutUseGps() && !workoutUseHrm() && workoutUseStrideSensor();
    }

    /**
     * && binds tighter than ||, so the heart-rate term means a heart rate monitor without GPS. For
     * example, coming from the end screen with isSfWorkout false, a workout with a heart rate
     * monitor and GPS but no speed cell or fit smart sensor is not editable; without GPS it
     * becomes editable.
     */
    public boolean isDistanceEditable() {
        boolean ret = false;
        if (userComesFromEndWorkoutScreen) {
            if (!workout.isSfWorkout()
                    && (
                    workoutUseSpeedCell()
                    || workoutUseFS()
                    || workoutUseHrm() && !workoutUseGps()
                    || workoutHasNoSensors()
            )) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    public boolean isCaloriesEditable() {
        // Calories are editable only when there is no GPS, heart rate or stride sensor data.
        return userComesFromEndWorkoutScreen && workoutHasNoSensors();
    }

    /**
     * The whole sensor group is ANDed with isSfWorkout being false and with a walking or running
     * activity type. The two heart-rate branches differ only in GPS, so together they allow a
     * heart rate monitor with no stride sensor and no fit smart sensor, with or without GPS.
     */
    public boolean isStrideRateEditable() {
        return userComesFromEndWorkoutScreen
                && (workoutHasNoSensors()
                || (!workoutUseGps()
                    && !workoutUseStrideSensor()
                    && workoutUseHrm()
                    && !workoutUseFS())
                || (workoutUseGps()
                    && !workoutUseStrideSensor()
                    && workoutUseHrm()
                    && !workoutUseFS())
                || workoutUseOnlyGps()
                ) && !workout.isSfWorkout()
                    && ActivityTypeId.isWalkingOrRunningActivityType(workout.getActivityTypeId());
    }

    /**
     * In each accepted case the heart rate monitor flag is off, so a recorded heart rate is never
     * editable.
     */
    public boolean isHeartRateEditable() {
        return userComesFromEndWorkoutScreen
                && (workoutHasNoSensors()
                    || workoutUseOnlyGps()
                    || (workoutUseGps() && workoutUseSpeedCell() && !workoutUseHrm()) // gps + ss
                    || workoutUseOnlySpeedCell());
    }

    public boolean isWeightEditable() {
        return false;
    }

    private boolean isWalkingOrRunningActivityType() {
        return ActivityTypeId.isWalkingOrRunningActivityType(workout.getActivityTypeId());
    }

    /**
     * Calories are shown whenever heart rate or distance and pace are shown.
     */
    public boolean isCaloriesDisplayNeeded() {
        return isHeartRateDisplayNeeded() || isDistanceAndPaceDisplayNeeded();
    }

    public boolean isHeartRateDisplayNeeded() {
        return workoutUseHrm();
    }

    /**
     * Either the stride sensor flag or the speed cell check qualifies, but only for walking or
     * running.
     */
    public boolean isStrideRateDisplayNeeded() {
        return isWalkingOrRunningActivityType()
                && (workoutUseStrideSensor() || workoutUseSpeedCell());
    }

    /**
     * && binds tighter than ||, so the fit smart sensor counts only for walking or running, while
     * GPS alone counts for any activity type; none of this applies when isSfWorkout is true.
     */
    public boolean isDistanceAndPaceDisplayNeeded() {
        return !workout.isSfWorkout() && (
                workoutUseGps()
                || isStrideRateDisplayNeeded()
                || isWalkingOrRunningActivityType() && workoutUseFS()
        );
    }
}
