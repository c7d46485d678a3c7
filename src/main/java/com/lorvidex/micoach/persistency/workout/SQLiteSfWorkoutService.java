/*
 * Stores strength (sf) workouts together with their training components, equipment and scheduled
 * entries. Saving writes the workouts and, unless told not to, then rewrites each workout's
 * components and drops those no longer in its collection, all in one transaction. Clearing loads
 * either a plan's workouts or the workouts without a plan and removes every linked kind of row
 * before the workouts. Completion updates find a workout by scheduled id or v3 id and copy the
 * flag to the scheduled workout service.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfEquipmentService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteTrainingComponentService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteSfWorkoutService extends OrmListServiceHelper<BaseSfWorkout> {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteSfWorkoutService.class);
    
    private SQLiteTrainingComponentService trainingComponentService;
    
    private SQLiteSfEquipmentService equipmentService;
    
    private final ScheduledWorkoutListService scheduledWorkoutListService;
    
    @Inject
    public SQLiteSfWorkoutService(MicoachOrmHelper helper, SQLiteTrainingComponentService trainingComponentService,
        SQLiteSfEquipmentService equipmentService, ScheduledWorkoutListService scheduledWorkoutListService) {
        super(BaseSfWorkout.class, helper);
        
        this.trainingComponentService = trainingComponentService;
        this.equipmentService = equipmentService;
        this.scheduledWorkoutListService = scheduledWorkoutListService;
    }
    
    @Override
    public void updateList(List<BaseSfWorkout> entities) throws DataAccessException {
        // The plain update always includes components.
        updateList(entities, true);
    }
    
    /**
     * Passing false saves only the workout rows and leaves their components untouched.
     */
    public void updateList(List<BaseSfWorkout> entities, boolean updateComponents) throws DataAccessException {
        beginTransaction();
        try {
            // Workouts are written first because each component is given its workout as parent
            // before it is stored.
            super.updateList(entities);
            if (updateComponents) {
                updateTrainingComponents(entities);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Handles one workout at a time: each component gets the workout as parent, the list is saved,
     * and then the current collection is handed to removeOrphans so components of that workout
     * outside it can be dropped. An empty collection still goes through both calls.
     */
    private void updateTrainingComponents(List<BaseSfWorkout> workouts) throws DataAccessException {
        for (BaseSfWorkout w : workouts) {
            List<TrainingComponent> list = new ArrayList<TrainingComponent>();
            Collection<TrainingComponent> trainingComponents = w.getTrainingComponents();
            
            for (TrainingComponent t : trainingComponents) {
                t.setParentWorkout(w);
                list.add(t);
            }
            
            LOGGER.debug("-- PLAN Updating {} '{}' workout, components: {}.", w.getScheduledWorkoutId(),
                w.getWorkoutName(), trainingComponents.size());
            
            trainingComponentService.updateList(list);
            trainingComponentService.removeOrphans(w, trainingComponents);
            
        }
    }
    
    public void clear(int planId) throws DataAccessException {
        beginTransaction();
        try {
            // Selects by the parentPlan column, so only workouts of the given plan id are deleted.
            List<BaseSfWorkout> workouts = getDao().queryBuilder().where().eq("parentPlan", planId).query();
            
            deleteAll(workouts);
            
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to clear plan.", e);
        } finally {
            endTransaction();
        }
    }
    
    public void clearCustom() throws DataAccessException {
        beginTransaction();
        try {
            // Rows with no parentPlan are workouts that belong to no plan.
            List<BaseSfWorkout> workouts = getDao().queryBuilder().where().isNull("parentPlan").query();
            
            deleteAll(workouts);
            
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to clear plan.", e);
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Dependent rows for each workout are removed first (components, equipment, scheduled
     * entries), and the workouts themselves last in one call.
     */
    private void deleteAll(List<BaseSfWorkout> workouts) throws DataAccessException {
        for (BaseSfWorkout w : workouts) {
            trainingComponentService.removeOrphans(w, w.getTrainingComponents());
            equipmentService.deleteEquipmentForWorkout(w);
            scheduledWorkoutListService.deleteScheduledWorkouts(w);
        }
        
        clear(workouts);
    }
    
    /**
     * Same lookup as for interval workouts: scheduled id first, then v3 id, returning true only
     * when a workout was found and updated. For example, wasRemoved false marks it completed.
     */
    public boolean updateWorkoutByScheduledId(long scheduledId, long v3Id, boolean wasRemoved)
        throws DataAccessException {
        try {
            BaseSfWorkout baseWorkout = null;

            baseWorkout =
                getDao().queryBuilder().where().eq("scheduledWorkoutId", Long.valueOf(scheduledId)).queryForFirst();
            
            if (baseWorkout == null) {
                baseWorkout = getDao().queryBuilder().where().eq("v3Id", Long.valueOf(v3Id)).queryForFirst();
            }
            
            if (baseWorkout != null) {
                boolean completedFlag = !wasRemoved;
                
                // 0 is passed as the completed-workout id; failures inside setCompleted are logged
                // there and do not abort this update.
                scheduledWorkoutListService.setCompleted(scheduledId, 0, completedFlag);
                
                baseWorkout.setIsCompleted(completedFlag);
                
                getDao().update(baseWorkout);
                return true;
            }
        } catch (SQLException e) {
            throw new DataAccessException("Can't find scheduled sf workout ", e);
        }
        
        return false;
    }
    
    /**
     * Returns the first row with this id, or null when there is none.
     */
    public BaseWorkout findWorkoutById(int workoutId) throws DataAccessException {
        try {
            final BaseWorkout baseWorkout =
                getDao().queryBuilder().where().eq("id", Integer.valueOf(workoutId)).queryForFirst();
            return baseWorkout;
        } catch (SQLException e) {
            throw new DataAccessException("Can't find requested workout", e);
        }
    }
    
}
