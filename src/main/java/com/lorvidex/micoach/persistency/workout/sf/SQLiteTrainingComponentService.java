/*
 * Persists training components together with their workout movements, passing the movements to the
 * injected movement service. Saving a list writes the components, links each movement back to its
 * component, saves the movements and then removes orphans per component, all in one transaction.
 * Clearing removes a component's movements before the component itself. Orphan removal for
 * components is scoped either to a completed workout or to a workout.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SQLiteTrainingComponentService extends
        OrmListServiceHelper<TrainingComponent> implements TrainingComponentService
{
    /**
     * Handles the movement rows; every list update and clear of a component goes through it.
     */
    private SQLiteSfWorkoutMovementService workoutMovementService;
    
    @Inject
    public SQLiteTrainingComponentService(MicoachOrmHelper databaseHelper, SQLiteSfWorkoutMovementService workoutMovementService)
    {
        super(TrainingComponent.class, databaseHelper);
        this.workoutMovementService = workoutMovementService;
    }
    
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.OrmListServiceHelper#updateList(java.util.List)
     * we need to set movement -> trainingComponent ref
     */
    @Override
    public void updateList(List<TrainingComponent> list) throws DataAccessException
    {
        beginTransaction();
        try
        {
            // Components are written before their movements, which then point back to them.
            super.updateList(list);
            for (TrainingComponent tc : list)
            {                
                // Starts empty, so a component with no movements still reaches removeOrphans
                // below, with an empty list.
                List<WorkoutMovement> workoutMovements = new ArrayList<WorkoutMovement>();

                if (tc.getWorkoutMovements() != null)
                {
                    // Copied into a List because the movement service's updateList takes a List.
                    workoutMovements = new ArrayList<WorkoutMovement>(tc.getWorkoutMovements());
                    for (WorkoutMovement wm : workoutMovements)
                    {
                        // back ref
                        wm.setParentTrainingComponent(tc);
                    }
                    workoutMovementService.updateList(workoutMovements);
                }
                workoutMovementService.removeOrphans(tc, workoutMovements);
            }
            
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }
    }
    
    @Override
    public void clear(TrainingComponent element) throws DataAccessException
    {
        beginTransaction();
        try
        {
            
            // Movements are cleared first, inside this outer transaction; if either clear throws,
            // setTransactionSuccessful is skipped.
            workoutMovementService.clear(element);
            super.clear(element);
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }       
    }
    
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService#removeOrphans(com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout, java.util.Collection)
     */
    @Override
    public void removeOrphans(CompletedWorkout completedWorkout, Collection<TrainingComponent> trainingComponents) throws DataAccessException
    {
        // Scopes orphan removal to the parentCompletedWorkout column, while the overload below
        // uses parentWorkout.
        removeOrphans("parentCompletedWorkout", completedWorkout, "id", trainingComponents);   
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService#removeOrphans(com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout, java.util.Collection)
     */
    @Override
    public void removeOrphans(BaseSfWorkout sfWorkout, Collection<TrainingComponent> trainingComponents) throws DataAccessException
    {
        removeOrphans("parentWorkout", sfWorkout, "id", trainingComponents);   
    }
    
}
