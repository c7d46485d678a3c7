/*
 * Enumerates three workout adapter layouts and is marked deprecated.
 */
package com.lorvidex.micoach.ui.home.workouts;

@Deprecated
public enum WorkoutAdapterType
{
    ALL, TRAINING_PLAN_AND_SINGLE, TWO_ITEMS
}
