/*
 * Coaching kinds set on workout models, for example from interval definition types.
 */
package com.lorvidex.micoach.ui.inworkout.model;

/**
 * Type of coaching.
 */
public enum CoachingType {
	Other,

	GoalCalories,

	GoalCaloriesInterval,

	GoalTime,

	GoalTimeInterval,

	CoachingInterval, Assessment,

	GoalInterval
}
