package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Contract for storing the cardio plan and the strength and functional plan, together with their
 * planned workouts. Implementations may ignore the canRefreshTrainingsData flag: the legacy one
 * always does. The SQLite one returns a new empty plan instead of null when none is stored, so
 * callers there check the id rather than null.
 */
public interface PlanService extends ResetableEntityService
{
    /**
     * Gets cardio plan.
     * 
     * @return cardio plan
     */
    public CardioPlan getCardioPlan() throws DataAccessException;
    
    /**
     * Gets strength and functional plan.
     * 
     * @return strength and functional plan
     */
    public SfPlan getSfPlan() throws DataAccessException;
    
    /**
     * Updates strength and functional plan.
     * 
     * @param plan SF plan
     * @param canRefreshTrainingsData true to also update the planned workouts
     * @throws DataAccessException if data access fails.
     */
    public void updateSfPlan( SfPlan plan, boolean canRefreshTrainingsData ) throws DataAccessException;
    
    /**
     * Updates cardio plan.
     * 
     * @param plan Cardio plan
     * @param canRefreshTrainingsData true to also update the planned workouts
     * @throws DataAccessException if data access fails.
     */
    public void updateCardioPlan( CardioPlan plan, boolean canRefreshTrainingsData ) throws DataAccessException;
    
    /**
     * Marks the cardio plan as outdated by resetting its last update time to 0.
     */
    public void invalidateCardioPlan() throws DataAccessException;
    
    /**
     * Updates a planned workout.
     * 
     * @param completedWorkout workout
     * @param wasRemoved whether the workout was removed
     * @throws DataAccessException if data access fails.
     */
    public void updatePlannedWorkout( CompletedWorkout completedWorkout, boolean wasRemoved )
        throws DataAccessException;
    
    /**
     * Find a workout by the workout id and type of plan.
     * 
     * @param planType plan type
     * @param workoutId workout id
     * @return the workout.
     * @throws DataAccessException if data access fails.
     */
    public BaseWorkout findWorkoutByIdAndPlanType( PlanType planType, int workoutId ) throws DataAccessException;
    
    /**
     * @return <code>true</code> if either cardio or SF plan is active, <code>false</code> otherwise.
     */
    public boolean isAnyPlanActive();

}
