package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Equipment entries are found either by URL or by the remote id of a movement.
 * deleteEquipmentForWorkout works only on what the workout object already holds, so the entries
 * must be loaded and assigned to it before the call.
 */
public interface SfEquipmentEntryService extends EntityListService<SfEquipmentEntry>
{

    /**
     * Queries the SFEquipmentEntry database table for an entry matching the given URL
     * and returns it.
     * @param url the URL to search for in the SFEquipmentEntry database table
     * @return the matching SFEquipmentEntry database row
     * @throws DataAccessException if a problem occurs accessing the data
     */
    public abstract SfEquipmentEntry findSfEquipmentEntryByUrl( String url ) throws DataAccessException;
    
    /**
     * Add the passed SFEquipmentEntry to the SFEquipmentEntry database table
     * @param entry the entry to add
     * @throws DataAccessException if a problem occurs accessing data
     */
    public abstract void addSfEquipmentEntry( SfEquipmentEntry entry ) throws DataAccessException;

    /**
     * Deletes all of the SfEquipmentEntries found for the given workout. Assumes that the
     * workout passed in has already had its SfEquipmentEntries found and assigned.
     * @param workout the workout to search for SfEquipmentEntries and logoUrls from
     * @throws DataAccessException if a problem occurs accessing the data
     */
    public abstract void deleteEquipmentForWorkout( BaseSfWorkout workout ) throws DataAccessException;

    /**
     * Returns a List of the equipment needed for the given movement. The remote id of the passed
     * movement is used to search the equipment table.
     * @param remoteId the remote Id of a movement to search against
     * @return a List of the equipment needed for the given movement
     * @throws DataAccessException if a problem occurs accessing the data
     */
    public abstract List<SfEquipmentEntry> findEquipmentEntriesForMovement( long remoteId ) throws DataAccessException;

}
