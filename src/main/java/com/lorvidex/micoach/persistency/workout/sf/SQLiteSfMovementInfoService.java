/*
 * Stores and looks up movement info entries through the inherited ORM list helper, keyed by the
 * movementId column. Adding an entry goes through the inherited list update, lookups query on
 * movementId, clearing wraps the inherited clear in a transaction, and orphan removal is scoped to
 * one movement's id.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class SQLiteSfMovementInfoService extends
        OrmListServiceHelper<SfMovementInfoEntry> implements SfMovementInfoService
{
    @Inject
    public SQLiteSfMovementInfoService(MicoachOrmHelper databaseHelper)
    {
        // Binds the inherited helper to SfMovementInfoEntry and the injected database helper.
        super(SfMovementInfoEntry.class, databaseHelper);
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService#addSfMovementInfoEntry(com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry)
     */
    @Override
    public void addSfMovementInfoEntry(SfMovementInfoEntry sfMovementInfoEntry) throws DataAccessException
    {
        // A single entry is wrapped in a one-element list so the inherited updateList handles it
        // like any batch.
        updateList(Arrays.asList(sfMovementInfoEntry));     
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService#findMovementInfoEntryById(long)
     */
    @Override
    public SfMovementInfoEntry findMovementInfoEntryById(long movementInfoId) throws DataAccessException
    {
        try
        {
            // The id is matched against the movementId column, not the id column, and only the
            // first matching row is returned.
            return getDao().queryBuilder().where().eq("movementId", movementInfoId).queryForFirst();
        }
        catch (SQLException sqle)
        {
            // The SQLException is wrapped so callers only deal with DataAccessException.
            throw new DataAccessException("Can not access database.", sqle);
        }
    }
    
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.OrmListServiceHelper#clear(java.lang.Object)
     */
    @Override
    public void clear(SfMovementInfoEntry element) throws DataAccessException
    {
        beginTransaction();
        try
        {
            // setTransactionSuccessful is reached only when super.clear throws nothing, and
            // endTransaction runs in the finally block either way.
            super.clear(element);
            
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }        
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService#removeOrphans(com.lorvidex.micoach.client.store.domain.workout.sf.Movement, java.util.List)
     */
    @Override
    public void removeOrphans(Movement movement, List<SfMovementInfoEntry> sfMovementInfoEntries) throws DataAccessException
    {
        // A null movement or a null list makes the call do nothing.
        if (sfMovementInfoEntries != null && movement != null)
        {
            // The movement id is boxed to a Long as the value for the movementId column, and id is
            // passed as the key column name.
            removeOrphans("movementId", Long.valueOf(movement.getMovementId()), "id", sfMovementInfoEntries);
        }
        
    }
}
