/*
 * Stores interval (cardio) workouts and keeps two kinds of linked rows in step with them: their
 * interval definitions and the scheduled workouts that point at them. Saving writes new interval
 * definitions first and then the workouts, inside one transaction. Deleting, whether for a plan or
 * for workouts without a plan, removes scheduled workouts and definitions before the workouts
 * themselves. Completion updates find a workout by scheduled id or v3 id and mirror the flag into
 * the scheduled workout service.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalDefinitionService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteIntervalWorkoutService extends OrmListServiceHelper<BaseIntervalWorkout> {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteIntervalWorkoutService.class);
    
    /**
     * Used both when deleting workouts and when marking them completed, so scheduled rows never
     * keep pointing at a changed or deleted workout.
     */
    private final ScheduledWorkoutListService scheduledWorkoutListService;
    
    private final SQLiteIntervalDefinitionService intervalDefinitionService;
    
    @Inject
    public SQLiteIntervalWorkoutService(MicoachOrmHelper helper,
        SQLiteIntervalDefinitionService intervalDefinitionService,
        ScheduledWorkoutListService scheduledWorkoutListService) {
        
        super(BaseIntervalWorkout.class, helper);

        this.intervalDefinitionService = intervalDefinitionService;
        this.scheduledWorkoutListService = scheduledWorkoutListService;
    }
    
    @Override
    public void updateList(List<BaseIntervalWorkout> entities) throws DataAccessException {
        // Definitions and workouts are written in one transaction; if either step throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block closes it
        // unmarked.
        beginTransaction();
        try {
            // Definitions are stored before the workouts that hold them are written.
            updateIntervalDefinitions(entities);
            super.updateList(entities);
            
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Collects only definitions not yet stored: an id of null or 0 counts as new, while an id such
     * as 7 is skipped. A workout with no definition gets a fresh empty one, so every workout
     * passed in ends up holding a definition.
     */
    private void updateIntervalDefinitions(List<BaseIntervalWorkout> workouts) throws DataAccessException {
        List<IntervalDefinition> list = new ArrayList<IntervalDefinition>();
        
        for (BaseIntervalWorkout w : workouts) {
            IntervalDefinition intervalDefinition = w.getIntervalDefinition();
            
            if (intervalDefinition == null) {
                intervalDefinition = new IntervalDefinition();
            }
            
            if (intervalDefinition.getId() != null && intervalDefinition.getId().intValue() > 0) {
                continue;
            }
            
            // Whatever getIntervalDefinition returns after this call is what gets queued for
            // saving.
            w.setIntervalWorkout(intervalDefinition);
            list.add(w.getIntervalDefinition());
        }
        
        intervalDefinitionService.updateList(list);
    }
    
    public void clear(final CardioPlan plan) throws DataAccessException {
        // Only the workouts the plan reports as planned are deleted, together with their linked
        // rows.
        deleteAll(plan.getPlannedWorkouts());
    }
    
    public void clearCustom() throws DataAccessException {
        try {
            List<BaseIntervalWorkout> workouts =
                getDao().queryBuilder().where().isNull("parentPlan").query();
            deleteAll(workouts);
        } catch (SQLException e) {
            throw new DataAccessException("Unable to clear custom workouts.", e);
        }
    }
    
    /**
     * Dependent rows go first: scheduled workouts for each workout, then the collected
     * definitions, and the workouts last. Workouts without a definition are still deleted; they
     * just add nothing to the definition list.
     */
    private void deleteAll(Collection<BaseIntervalWorkout> workouts) throws DataAccessException {
        List<IntervalDefinition> intervalDefinitionSet = new ArrayList<IntervalDefinition>();
        
        for (BaseIntervalWorkout w : workouts) {
            if (w.getIntervalDefinition() != null) {
                intervalDefinitionSet.add(w.getIntervalDefinition());
            }
            
            scheduledWorkoutListService.deleteScheduledWorkouts(w);
        }
        
        intervalDefinitionService.clear(intervalDefinitionSet);
        
        clear(workouts);
    }
    
    public void save(BaseIntervalWorkout workout) throws DataAccessException {
        updateList(Arrays.asList(workout));
    }
    
    /**
     * Looks the workout up by scheduled id, falling back to v3 id, and returns true only when one
     * of the two matched. For example, wasRemoved true stores completed as false on both the
     * workout and its scheduled entry.
     */
    public boolean updateWorkoutByScheduledId(long scheduledId, long v3Id, boolean wasRemoved)
        throws DataAccessException {
        try {
            BaseIntervalWorkout baseWorkout = null;
            
            baseWorkout =
                getDao().queryBuilder().where().eq("scheduledWorkoutId", Long.valueOf(scheduledId)).queryForFirst();
            
            if (baseWorkout == null) {
                baseWorkout = getDao().queryBuilder().where().eq("v3Id", Long.valueOf(v3Id)).queryForFirst();
            }
            
            if (baseWorkout != null) {
                boolean completedFlag = !wasRemoved;
                
                // Passes 0 as the completed-workout id, so the scheduled service's fallback lookup
                // uses id 0. Errors there are logged inside setCompleted and do not stop this
                // update.
                scheduledWorkoutListService.setCompleted(scheduledId, 0, completedFlag);
                
                baseWorkout.setIsCompleted(completedFlag);
                
                getDao().update(baseWorkout);
                return true;
            }
        } catch (SQLException e) {
            throw new DataAccessException("Can't find scheduled cardio workout ", e);
        }
        
        return false;
    }
    
    /**
     * Returns the first row with this id, or null when none exists.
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
