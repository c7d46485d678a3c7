/*
 * Persists SF circuits through the ORMLite list helper and cascades to their movements through the
 * injected MovementService. Saving a list writes the circuits first. It then points each circuit's
 * movements back at that circuit, saves them, and has movements of that circuit that are not in
 * the current list removed. All of this runs in one transaction. Clearing a circuit deletes its
 * movements first. Circuits are matched to a training component by parentTrainingComponent for
 * orphan removal.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * SF Circuit SQLite service
 */
public class SQLiteCircuitService extends OrmListServiceHelper<Circuit> implements CircuitService {

    /**
     * Used to save, clear and prune the movements that belong to each circuit.
     */
    private MovementService movementService;

    /**
     * Default constructor
     * 
     * @param helper
     *            ORMLite helper
     * @param movementService
     *            Movement DB service
     */
    @Inject
    public SQLiteCircuitService(MicoachOrmHelper helper, MovementService movementService) {
        super(Circuit.class, helper);
        this.movementService = movementService;
    }

    @Override
    public void updateList(List<Circuit> list) throws DataAccessException {
        // If any step throws, setTransactionSuccessful() is not reached before endTransaction()
        // runs in finally.
        beginTransaction();
        try {
            // Circuits are written before their movements, which then refer to them.
            super.updateList(list);
            for (Circuit circuit : list) {
                // A circuit with null movements hands this empty list, not null, to removeOrphans.
                List<Movement> movements = new ArrayList<Movement>();
                if (circuit.getMovements() != null) {
                    movements = new ArrayList<Movement>(circuit.getMovements());
                    for (Movement m : movements) {
                        // The back reference must be set before updateList so that each movement
                        // is stored under this circuit.
                        m.setParentCircuit(circuit);
                    }
                    movementService.updateList(movements);
                }
                // Called for every circuit, including those without movements, and always after
                // that circuit's movements are saved.
                movementService.removeOrphans(circuit, movements);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clear(Circuit entity) throws DataAccessException {
        beginTransaction();
        try {
            // Movements are cleared before the circuit; each movementService.clear also clears
            // that movement's sets.
            if (entity.getMovements() != null) {
                for (Movement m : entity.getMovements()) {
                    movementService.clear(m);
                }
            }
            super.clear(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans(TrainingComponent component, List<Circuit> circutits) throws DataAccessException {
        // The strings name the parent and id fields of Circuit and must match the persisted field
        // names.
        removeOrphans("parentTrainingComponent", component, "id", circutits);
    }

}
