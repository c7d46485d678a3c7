package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Keeps the training components of strength and flexibility workouts.
 */
public interface TrainingComponentService extends EntityListService<TrainingComponent> {

    /**
     * Removes the components of the completed workout that are not in the given collection.
     */
    void removeOrphans(CompletedWorkout completedWorkout, Collection<TrainingComponent> trainingComponents)
            throws DataAccessException;

    /**
     * Removes the components of the workout that are not in the given collection.
     */
    void removeOrphans(BaseSfWorkout sfWorkout, Collection<TrainingComponent> trainingComponents)
            throws DataAccessException;
}
