/*
 * Persists SF movements with the ORMLite list helper and cascades to their movement sets through
 * MovementSetService. updateList writes the movements, then links and saves each movement's sets.
 * It then asks for stale sets of that movement to be removed. All of this runs in one transaction.
 * clear() deletes a movement's sets before the movement itself. Orphaned movements of a circuit
 * are removed by matching parentCircuit and id.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Movement services for SQLite DB
 */
public class SQLiteMovementService extends OrmListServiceHelper<Movement> implements MovementService {

    /**
     * Used to save, clear and prune the sets of each movement.
     */
    private MovementSetService movementSetService;

    /**
     * Default constructor
     * 
     * @param helper
     *            SQLite helper
     * @param movementSetService
     *            Movement set service
     * @param infoEntryService
     *            Movement info entry service
     */
    @Inject
    public SQLiteMovementService(MicoachOrmHelper helper, MovementSetService movementSetService,
            SfMovementInfoService infoEntryService) {
        // Only the movement set service is kept; the info entry service argument is not stored.
        super(Movement.class, helper);
        this.movementSetService = movementSetService;
    }

    @Override
    public void updateList(List<Movement> list) throws DataAccessException {
        // setTransactionSuccessful() is reached only when every step succeeds; endTransaction()
        // always runs in finally.
        beginTransaction();
        try {
            // Movements are saved before their sets so the sets can point to them.
            super.updateList(list);
            for (Movement m : list) {
                if (m.getMovementSets() != null) {
                    for (MovementSet ms : m.getMovementSets()) {
                        // The back reference must be in place before the sets are saved, so each
                        // set is stored under this movement.
                        ms.setParentMovement(m);
                    }
                    // A copy is passed because the service takes a List while the movement exposes
                    // its sets as a collection.
                    movementSetService.updateList(new ArrayList<MovementSet>(m.getMovementSets()));
                }
                movementSetService.removeOrphans(m, m.getMovementSets());
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clear(Movement entity) throws DataAccessException {
        beginTransaction();
        try {
            // Sets go first, then the movement, all inside the same transaction.
            if (entity.getMovementSets() != null) {
                for (MovementSet ms : entity.getMovementSets()) {
                    movementSetService.clear(ms);
                }
            }
            super.clear(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans(Circuit parent, Collection<Movement> list) throws DataAccessException {
        // parentCircuit and id must match the persisted field names of Movement.
        removeOrphans("parentCircuit", parent, "id", list);
    }

}
