/*
 * Persists workout movements through the inherited ORM list helper. It adds a clear and an orphan
 * removal that both take a training component as the parent.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteSfWorkoutMovementService extends OrmListServiceHelper<WorkoutMovement>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteSfWorkoutMovementService.class);
    
    @Inject
    public SQLiteSfWorkoutMovementService(MicoachOrmHelper databaseHelper)
    {
        super(WorkoutMovement.class, databaseHelper);
    }
    
    /**
     * tc must be non-null. Its movements collection goes to the inherited clear overload inside a
     * transaction, and the debug log counts a null collection as 0.
     */
    public void clear(TrainingComponent tc) throws DataAccessException
    {
        beginTransaction();
        try
        {
            Collection<WorkoutMovement> movemnetsInTc = tc.getWorkoutMovements();
            clear(movemnetsInTc);
            setTransactionSuccessful();
            LOGGER.debug("-- PLAN  Successfully cleared {} workout movements.", movemnetsInTc == null ? 0 : movemnetsInTc.size());
        }
        finally
        {
            endTransaction();
        }
    }

    public void removeOrphans(TrainingComponent tc, Collection<WorkoutMovement> workoutMovements) throws DataAccessException
    {
        // The component object itself, not its id, is the value for the parentTrainingComponent
        // column.
        removeOrphans("parentTrainingComponent", tc, "id", workoutMovements);   
    }
}
