/*
 * Workout kinds that choose which dual-mode start command the start operation sends.
 */
package com.lorvidex.sensors.api;

public enum FitSmartDualModeWorkoutType {

    FreeWorkout,

    CoachedWorkout,

    AssessmentWorkout,

    StrengthAndFlexWorkout

}
