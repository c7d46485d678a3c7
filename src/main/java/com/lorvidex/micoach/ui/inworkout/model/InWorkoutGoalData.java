package com.lorvidex.micoach.ui.inworkout.model;

/**
 * Model with data for goal section of in-workout screen.
 */
public class InWorkoutGoalData {
}
