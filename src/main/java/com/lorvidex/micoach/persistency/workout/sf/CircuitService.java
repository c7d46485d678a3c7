package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Keeps the circuits of the training components.
 */
public interface CircuitService extends EntityListService<Circuit> {

    /**
     * Removes the circuits of the component that are not in the given list.
     */
    void removeOrphans(TrainingComponent component, List<Circuit> circuits) throws DataAccessException;
}
