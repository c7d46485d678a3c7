package com.lorvidex.micoach.client.service.data;

/**
 * Hands out details observables for completed workouts, reusing one per key.
 */
public interface CompletedWorkoutDetailsProviderService {

    /**
     * Looks up an existing observable without creating one; returns null if none is found.
     */
    CompletedWorkoutDetailsObservable findObservableForCompletedWorkout(long workoutTimestamp);

    /**
     * Same as the three-argument form with ActivityTypeId.NONE.
     */
    CompletedWorkoutDetailsObservable getObservableForCompletedWorkout(long workoutTimestamp, int completedWorkoutId);

    /**
     * Creates and returns new details provider. If the provider for given timestamp already exists, reuses it.
     * 
     * @param workoutTimestamp timestamp of workout to display
     * @param completedWorkoutId DB id of workout to display
     * @param activityTypeId ID of activity type
     * @return provider of {@link CompletedWorkoutDetailsObservable} for the workout specified by workoutTimestamp
     */
    CompletedWorkoutDetailsObservable getObservableForCompletedWorkout(long workoutTimestamp, int completedWorkoutId,
            int activityTypeId);

    /**
     * Resets every observable created so far.
     */
    void reset();

}
