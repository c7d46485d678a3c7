package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.File;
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

    /**
     * @param urlId the URL id of the entry
     * @return the entry with this URL id, null if there is none
     * @throws DataAccessException if there was an error while communicating with the database
     */
    public abstract SfMediaUrlEntry findSfMediaUrlEntryById( int urlId ) throws DataAccessException;

    /**
     * @return the local media file of the entry (media folder + {@link SfMediaUrlEntry#getPathToMediaFile()})
     */
    public abstract File getMediaFile( SfMediaUrlEntry mediaUrlEntry );

    /**
     * @return true if the local media file of the entry exists
     */
    public abstract boolean isExists( SfMediaUrlEntry mediaUrlEntry );

    /**
     * Deletes the media files (named movement id + extension) in the media folder that no entry
     * points to.
     * @throws DataAccessException if the entries can not be read
     */
    public abstract void removeOrphanFiles() throws DataAccessException;
}
