package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Keeps the sets of the movements.
 */
public interface MovementSetService extends EntityListService<MovementSet> {

    /**
     * Removes the sets of the movement that are not in the given list.
     */
    void removeOrphans(Movement parent, Collection<MovementSet> list) throws DataAccessException;

    /**
     * Removes the sets of the workout that are not in the given list.
     */
    void removeOrphans(BaseSfWorkout workout, Collection<MovementSet> list) throws DataAccessException;
}
