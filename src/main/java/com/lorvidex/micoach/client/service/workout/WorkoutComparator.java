package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.util.Comparator;

/**
 * Orders two versions of a workout with the same timestamp: the one changed later, or else the
 * one with the higher server id, is greater.
 */
public class WorkoutComparator implements Comparator<CompletedWorkout> {

    @Override
    public int compare(CompletedWorkout first, CompletedWorkout second) {
        int result = Long.compare(first.getWorkoutLatestTs(), second.getWorkoutLatestTs());
        if (result == 0) {
            result = Integer.compare(first.getCompletedWorkoutId(), second.getCompletedWorkoutId());
        }
        return result;
    }
}
