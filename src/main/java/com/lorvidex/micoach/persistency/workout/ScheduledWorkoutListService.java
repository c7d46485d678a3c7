/*
 * Sets out the operations on scheduled workouts that the cardio and strength workout services rely
 * on: listing, saving, flagging completion, clearing and deleting entries linked to a given
 * workout. setCompleted and clearByType declare no checked exception, so an implementation has to
 * handle data errors itself.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface ScheduledWorkoutListService extends ResetableEntityService {
    
    void updateList(List<ScheduledWorkout> entities) throws DataAccessException;
    
    List<ScheduledWorkout> getScheduledWorkouts(ScheduledWorkoutType scheduledWorkoutType) throws DataAccessException;
    
    List<ScheduledWorkout> getAllScheduledWorkouts() throws DataAccessException;
    
    List<ScheduledWorkout> getTemplateWorkouts() throws DataAccessException;
    
    void save(ScheduledWorkout workout) throws DataAccessException;
    
    /**
     * Looks up by scheduledWorkoutId first and uses completedWorkoutId only as a fallback.
     */
    void setCompleted(long scheduledWorkoutId, long completedWorkoutId, boolean isCompleted);
    
    ScheduledWorkout findWorkoutById(long id) throws DataAccessException;
    
    void clearByType(ScheduledWorkoutType scheduledWorkoutType);
    
    void clearAll() throws DataAccessException;
    
    void deleteScheduledWorkouts(BaseWorkout w) throws DataAccessException;
}
