/*
 * Implements the plan service on top of a legacy record-store PlanStore that holds both the cardio
 * and the strength-and-functional plan. Each update calls the matching setter on the store and
 * then save(), which asks the store to write its data. Record-store failures are wrapped in
 * DataAccessException. The workout-related operations are inert: updating a planned workout does
 * nothing, a workout lookup yields null, and isAnyPlanActive reports false.
 */
package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.PlanStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import javax.microedition.rms.RecordStoreException;

public class LegacyPlanService
    implements PlanService
{
    private PlanStore store;
    
    @Inject
    public LegacyPlanService( PlanStore store )
    {
        this.store = store;
    }
    
    @Override
    public void resetDatabase() throws DataAccessException
    {
        try
        {
            // The old file is removed before a new one is created; if removal throws, creation is
            // skipped and the error is wrapped.
            store.removeStoreFile();
            store.createDataStoreFile();
        }
        catch ( RecordStoreException e )
        {
            throw new DataAccessException( "Error reseting database.", e );
        }
    }
    
    @Override
    public CardioPlan getCardioPlan()
    {
        return store.getPlan();
    }
    
    @Override
    public SfPlan getSfPlan()
    {
        return store.getSfPlan();
    }
    
    @Override
    public void updateSfPlan( SfPlan plan, boolean updateWorkouts ) throws DataAccessException
    {
        // The updateWorkouts flag is not used here; only the plan object is handed to the store
        // before saving.
        store.setSfPlan( plan );
        save();
    }
    
    @Override
    public void updateCardioPlan( CardioPlan plan, boolean updateWorkouts ) throws DataAccessException
    {
        store.setPlan( plan );
        save();
    }    
    
    private void save() throws DataAccessException
    {
        try
        {
            store.saveData();
        }
        catch ( RecordStoreException e )
        {
            throw new DataAccessException( "Error saving data.", e );
        }
    }

    
    @Override
    public void invalidateCardioPlan() throws DataAccessException
    {
        CardioPlan cardioPlan = getCardioPlan();
        // A null plan is left alone, so nothing is saved when the store holds no cardio plan.
        if( cardioPlan != null )
        {
            // A last-updated time of 0 marks the plan as outdated; it is then written back through
            // the normal update and save path.
            cardioPlan.setLastUpdated( 0L );
            updateCardioPlan( cardioPlan, true );
        }
    }
    
    @Override
    public void updatePlannedWorkout( CompletedWorkout completedWorkout, boolean wasRemoved )
        throws DataAccessException
    {
        // Doing nothing.
    }
    
    @Override
    public BaseWorkout findWorkoutByIdAndPlanType( PlanType planType, int workoutId ) throws DataAccessException
    {
        return null;
    }
    
    @Override
    public boolean isAnyPlanActive()
    {
        return false;
    }
}
