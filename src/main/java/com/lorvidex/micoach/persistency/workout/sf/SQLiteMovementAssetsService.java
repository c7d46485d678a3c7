/*
 * Persists SF movement assets through the ORMLite list helper. Before saving, it attaches each
 * asset to its parent movement info entry. It removes assets of a parent that are no longer wanted
 * by matching on movementInfoParent and id.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementAsset;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * SF movement assets SQLite service
 */
public class SQLiteMovementAssetsService extends OrmListServiceHelper<SfMovementAsset> implements
        SfMovementAssetsService {

    /**
     * Default constructor
     * 
     * @param helper
     *            Database helper
     */
    @Inject
    public SQLiteMovementAssetsService(MicoachOrmHelper helper) {
        super(SfMovementAsset.class, helper);
    }

    @Override
    public void removeOrphans(SfMovementInfoEntry parentMovementInfo, Collection<SfMovementAsset> assets)
            throws DataAccessException {
        // The field names are passed as strings and must match the persisted fields of
        // SfMovementAsset.
        removeOrphans("movementInfoParent", parentMovementInfo, "id", assets);
    }

    @Override
    public void updateList(SfMovementInfoEntry parentMovementInfo, Collection<SfMovementAsset> assets)
            throws DataAccessException {
        // Sets the parent on the caller's own asset objects, so they carry the link after the
        // call; unlike the circuit and movement services, no transaction is opened here.
        for (SfMovementAsset asset : assets) {
            asset.setMovementInfoParent(parentMovementInfo);
        }
        // Copies into an ArrayList because the helper's updateList takes a List and the argument
        // may be any Collection.
        super.updateList(new ArrayList<SfMovementAsset>(assets));
    }

}
