package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Entries are looked up by movement information id; adding is meant to skip entries that already
 * exist.
 */
public interface SfMovementInfoService extends EntityListService<SfMovementInfoEntry>
{
    /**
     * Search the SfMovementInfoEntry database for the entry with the given movement information id,
     * and return it.
     * @param movementInfoId the id of the movement information
     * @return the entry with the given movement information id, if any
     * @throws DataAccessException if a problem occurs accessing the database
     */
    public abstract SfMovementInfoEntry findMovementInfoEntryById( long movementInfoId ) throws DataAccessException;
    
    /**
     * Adds the passed SfMovementInfoEntry to the database, if not already existing.
     * @param sfMovementInfoEntry the entry to add to the database
     * @throws DataAccessException if a problem occurs accessing the database
     */
    public abstract void addSfMovementInfoEntry( SfMovementInfoEntry sfMovementInfoEntry ) throws DataAccessException;
    
    /**
     * Prunes the movement's stored entries down to the given list.
     */
    public void removeOrphans(Movement movement, List<SfMovementInfoEntry> sfMovementInfoEntries) throws DataAccessException;
}
