/*
 * Declares saving and clearing a completed workout and syncing all workouts; syncAll and the
 * callback form of save report through SyncCompletedCallback's done or onError.
 */
package com.lorvidex.micoach.client.service;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Service interface for {@link com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout} IO operations.
 */
public interface SyncWorkoutService
{
    /**
     * Save and clear report failure by throwing DataAccessException.
     */
    void save(CompletedWorkout workout, boolean shouldRefreshUser, boolean deferUpload) throws DataAccessException;

    void save(SyncCompletedCallback callback, CompletedWorkout workout, boolean shouldRefreshUser, boolean deferUpload)
        throws DataAccessException;

    void clear(CompletedWorkout workout) throws DataAccessException;

    void syncAll(SyncCompletedCallback callback);
}
