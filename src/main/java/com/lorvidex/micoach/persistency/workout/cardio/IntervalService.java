package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Keeps the intervals of the interval definitions.
 */
public interface IntervalService extends EntityListService<Interval> {

    /**
     * Removes the intervals of the definition that are not in the given collection.
     */
    void removeOrphans(IntervalDefinition parent, Collection<Interval> intervals) throws DataAccessException;
}
