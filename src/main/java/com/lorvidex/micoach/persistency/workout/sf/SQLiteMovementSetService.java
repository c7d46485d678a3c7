/*
 * Persists movement sets through the ORMLite list helper. It offers two orphan cleanups, both
 * keyed on id: one scoped to a parent movement through parentMovement, and one scoped to a workout
 * through parentWorkout. The class is marked deprecated.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * SQLite service for movement sets
 */
@Deprecated
public class SQLiteMovementSetService extends OrmListServiceHelper<MovementSet> implements MovementSetService {

    /**
     * Default constructor
     * 
     * @param helper
     *            ORMLite helper
     */
    @Inject
    public SQLiteMovementSetService(MicoachOrmHelper helper) {
        super(MovementSet.class, helper);
    }

    @Override
    public void removeOrphans(Movement parent, Collection<MovementSet> list) throws DataAccessException {
        // Scope is the owning movement; the field names must match those persisted for
        // MovementSet.
        removeOrphans("parentMovement", parent, "id", list);
    }

    @Override
    public void removeOrphans(BaseSfWorkout w, Collection<MovementSet> list) throws DataAccessException {
        // Same removal, but scoped to sets whose parentWorkout is the given workout.
        removeOrphans("parentWorkout", w, "id", list);
    }

}
