/*
 * Declares persistence for movement assets. On top of the generic entity list operations, it adds
 * a list update and an orphan removal, both scoped to a parent movement info entry.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementAsset;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

public interface SfMovementAssetsService extends EntityListService<SfMovementAsset>
{
    public abstract void updateList(SfMovementInfoEntry parent, Collection<SfMovementAsset> elements) throws DataAccessException;
    public abstract void removeOrphans(SfMovementInfoEntry parent, Collection<SfMovementAsset> remainingElements) throws DataAccessException;
}
