package com.lorvidex.micoach.client.service.data;

/**
 * Creates delete observables, one per delete request, identified by workout timestamp and DB id.
 */
public interface CompletedWorkoutDeleteProviderService {

    /**
     * Creates a completed workout delete observable.
     * @param workoutTimestamp timestamp of the workout to delete
     * @param completedWorkoutId DB id of the workout to delete
     * @return CompletedWorkoutDeleteObservable for the completed workout represented by workoutTimestamp
     */
    public CompletedWorkoutDeleteObservable createObserver(long workoutTimestamp, int completedWorkoutId);
}
