/*
 * Stores scheduled workouts, both plain scheduled entries and templates, which are told apart by
 * the isTemplate column. Two filters built at construction give separate views of each kind, and
 * resetting resets both. Other parts of the program use it to list scheduled workouts by type, to
 * flip their completed state and to delete those that point at a removed cardio or strength
 * workout. Some methods log and swallow data errors instead of passing them on.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceFilter;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SQLiteScheduledWorkoutListService extends OrmListServiceHelper<ScheduledWorkout> implements ScheduledWorkoutListService {
    
    /**
     * View limited to rows where isTemplate is false; used for id lookups.
     */
    private OrmListServiceFilter<ScheduledWorkout> scheduledWorkouts;
    
    /**
     * View limited to rows where isTemplate is true; used to list templates.
     */
    private OrmListServiceFilter<ScheduledWorkout> templateWorkouts;
    
    @Inject
    public SQLiteScheduledWorkoutListService(MicoachOrmHelper helper) {
        super(ScheduledWorkout.class, helper);
        // Must run in the constructor, since resetDatabase, getTemplateWorkouts and
        // findWorkoutById use these filters at once.
        initFilters();
    }
    
    private void initFilters() {
        // @formatter:off
        
        scheduledWorkouts = 
                 new OrmListServiceFilter<ScheduledWorkout>(
                        ScheduledWorkout.class, getHelper());
        
        scheduledWorkouts.setFilter("isTemplate", false);
        
        
        templateWorkouts = 
                 new OrmListServiceFilter<ScheduledWorkout>(
                        ScheduledWorkout.class, getHelper());
        
        templateWorkouts.setFilter("isTemplate", true);
        
        
        // @formatter:on
    }
    
    @Override
    public void resetDatabase() throws DataAccessException {
        scheduledWorkouts.resetDatabase();
        templateWorkouts.resetDatabase();
    }
    
    @Override
    public List<ScheduledWorkout> getScheduledWorkouts(ScheduledWorkoutType scheduledWorkoutType)
        throws DataAccessException {
        List<ScheduledWorkout> workouts = null;
        try {
            // Filters only on workoutType, so templates and plain scheduled rows of that type both
            // come back.
            workouts = getDao().queryBuilder().where().eq("workoutType", scheduledWorkoutType).query();
        } catch (SQLException e) {
            String msg = "Unable to get scheduled workouts.";
            ReportUtil.logHandledException(msg, e);
            throw new DataAccessException(e);
        }
        return workouts;
    }
    
    @Override
    public List<ScheduledWorkout> getAllScheduledWorkouts() throws DataAccessException {
        List<ScheduledWorkout> workouts = null;
        try {
            workouts = getDao().queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return workouts;
    }
    
    @Override
    public List<ScheduledWorkout> getTemplateWorkouts() throws DataAccessException {
        return templateWorkouts.listEntities();
    }
    
    @Override
    public ScheduledWorkout findWorkoutById(long id) throws DataAccessException {
        return scheduledWorkouts.queryForLongId(id);
    }
    
    @Override
    public void save(ScheduledWorkout workout) throws DataAccessException {
        updateList(Collections.singletonList(workout));
    }
    
    @Override
    public void setCompleted(long scheduledWorkoutId, long completedWorkoutId, boolean isCompleted) {
        try {
            ScheduledWorkout workoutById = findWorkoutById(scheduledWorkoutId);
            if (workoutById == null) {
                workoutById = findWorkoutById(completedWorkoutId);
            }
            if (workoutById != null) {
                workoutById.setIsCompleted(isCompleted);
                if (!isCompleted) {
                    workoutById.setScheduledWorkoutId(workoutById.getScheduledTemplateWorkoutId());
                }
                save(workoutById);
                // The template workout's flag is changed on the in-memory object after the save;
                // this method writes no row for it.
                BaseWorkout templateWorkout = workoutById.getTemplateWorkout();
                if (templateWorkout != null) {
                    templateWorkout.setIsCompleted(isCompleted);
                }
                
            }
            
        } catch (DataAccessException e) {
            // The error is logged and not rethrown, so callers cannot tell whether the update
            // happened.
            ReportUtil.logHandledException("Cannot find scheduled workout.", e);
            
        }
    }
    
    @Override
    public void clearByType(ScheduledWorkoutType scheduledWorkoutType) {
        try {
            List<ScheduledWorkout> workouts = getScheduledWorkouts(scheduledWorkoutType);
            clear(workouts);
        } catch (DataAccessException dae) {
            ReportUtil.logHandledException("Unable to clear workouts.", dae);
        }
    }
    
    @Override
    public void deleteScheduledWorkouts(BaseWorkout w) throws DataAccessException {
        // The column chosen depends on the workout's class: interval workouts link through
        // cardioTemplateWorkout and strength workouts through sfTemplateWorkout. Any other class
        // leaves the field null and nothing is removed.
        String workoutField = null;
        
        if (w instanceof BaseIntervalWorkout) {
            workoutField = "cardioTemplateWorkout";
        } else if (w instanceof BaseSfWorkout) {
            workoutField = "sfTemplateWorkout";
        }
        
        if (workoutField != null) {
            removeOrphans(workoutField, w, null, null);
        }
    }
    
}
