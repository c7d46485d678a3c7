package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Keeps the movements of the circuits.
 */
public interface MovementService extends EntityListService<Movement> {

    /**
     * Removes the movements of the circuit that are not in the given list.
     */
    void removeOrphans(Circuit parent, Collection<Movement> list) throws DataAccessException;
}
