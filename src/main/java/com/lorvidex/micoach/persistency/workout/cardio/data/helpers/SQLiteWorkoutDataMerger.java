package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

/**
 * Merges workout data in the database; handed to the database helper.
 */
public class SQLiteWorkoutDataMerger {
}
