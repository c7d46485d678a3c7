package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * The lookup by movement and type takes a third index argument that its documentation does not
 * cover, and unlike the other methods it declares no DataAccessException. Entries are also listed
 * by an int URL type.
 */
public interface SfMediaUrlEntryService extends EntityListService<SfMediaUrlEntry>
{
    /**
     * Find an entry in the database that matches both the remote_id, and media type.
     * The media type is represented as an int.
     * @param remoteId remote_id of the entry to search for
     * @param mediaType the media type of entry to search for
     * @return the entry that matches the given remote_id and media type
     */
    public abstract SfMediaUrlEntry findSfMediaUrlEntryByMovementAndType( long remoteId, int mediaType, int index );

    /**
     * Return the Media Urls for the given model type
     * @param urlType the model type
     * @return a list of URL entries for the given model type
     * @throws DataAccessException 
     */
    public abstract List<SfMediaUrlEntry> getAllMediaUrlEntries( int urlType ) throws DataAccessException;
    
    /**
     * Update the media url entry with assetUrl only 
     * @param mediaUrlEntry entry to update
     * @throws DataAccessException if there was an error while communicating with the database
     */
    public abstract void update( SfMediaUrlEntry mediaUrlEntry ) throws DataAccessException;

}
