/*
 * Declares the persistence contract for completed workouts: lookups by index, id, timestamp or
 * upload state, lists filtered by status or fit tests, and writes that add, save, mark or remove
 * workouts. It extends EntityListService, so implementations also supply that interface's list and
 * clear operations. Most methods report storage failures through the checked DataAccessException.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface CompletedWorkoutService extends EntityListService<CompletedWorkout> {
    /**
     * The index is a position in the stored workout list, not an identifier.
     */
    public CompletedWorkout findWorkoutByIndex(final int index) throws DataAccessException;

    public CompletedWorkout findWorkoutById(final int workoutID) throws DataAccessException;
    
    public CompletedWorkout findWorkoutByCompletedWorkoutId(int workoutID) throws DataAccessException;

    /**
     * The "latest" lookups return a single workout and may return null when nothing qualifies.
     */
    public CompletedWorkout getLatestWorkout() throws DataAccessException;

    public CompletedWorkout getLatestAssessmentWorkout() throws DataAccessException;

    public CompletedWorkout getLatestOfflineWorkout() throws DataAccessException;

    public CompletedWorkout getLatestWorkoutByLatestTsAndActivityType(int activityTypeId) throws DataAccessException;

    /**
     * These two declarations carry no throws clause, so implementations cannot throw the checked
     * DataAccessException from them.
     */
    public List<CompletedWorkout> listFitTests();
    
    public List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status);

    public void addWorkout(CompletedWorkout workout) throws DataAccessException;
    
    public List<CompletedWorkout> findPendingWorkout() throws DataAccessException;

    /**
     * The workout timestamp acts as the key that ties a workout to its stored data.
     */
    public CompletedWorkout findWorkoutByTimestamp(long workoutTimestamp) throws DataAccessException;

    public List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException;

    public CompletedWorkout findUploadedWorkoutByCompletedId(int completedId);

    public CompletedWorkout findUploadedWorkoutByCompletedWorkoutId(long completedWorkoutId) throws DataAccessException;

    public void markAllCompleted() throws DataAccessException;

    public void removeAllCompletedUploadedWorkouts();

    /**
     * Removes the workout's recorded data, as distinct from clearing the workout record itself.
     */
    void removeWorkoutData(CompletedWorkout workout) throws DataAccessException;

    public void resetAllWorkoutLatestTsToDefault(int activityTypeId) throws DataAccessException;
    
    public void removeWorkoutsAfterDate(long workoutTs, int activityTypeId) throws DataAccessException;
    
    public void save(CompletedWorkout workout) throws DataAccessException;

    public void updateStatistics(CompletedWorkout workout) throws DataAccessException;
}
