/*
 * Declares storage for the user's custom workouts, which come in two kinds, interval workouts and
 * SF workouts, with lookups by id for each kind, typed lists, whole-list replacement and clearing.
 * It extends ResetableEntityService, so implementations can also be reset.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface CustomWorkoutListService extends ResetableEntityService {

    public BaseIntervalWorkout findIntervalWorkoutById(int workoutId) throws DataAccessException;

    public BaseSfWorkout findSfWorkoutById(int workoutId) throws DataAccessException;

    /**
     * Takes the mixed list of both workout kinds through their common BaseWorkout type.
     */
    public void updateList(List<BaseWorkout> workouts) throws DataAccessException;

    public List<BaseWorkout> getAllWorkouts() throws DataAccessException;

    public List<BaseIntervalWorkout> getIntervalWorkouts() throws DataAccessException;

    public List<BaseSfWorkout> getSfWorkouts() throws DataAccessException;

    public void clearAll() throws DataAccessException;
    
    /**
     * Returns the assessment workout as an interval workout.
     */
    public BaseIntervalWorkout findAssessmentWorkout() throws DataAccessException;

    public BaseWorkout findWorkoutById(int workoutId) throws DataAccessException;

}
