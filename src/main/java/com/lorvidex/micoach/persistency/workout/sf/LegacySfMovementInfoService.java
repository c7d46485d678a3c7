/*
 * Stores SF movement info entries in a legacy record-store table. Each change edits the store's
 * in-memory movement info list and then persists the whole store through save(), which wraps
 * RecordStoreException in DataAccessException. Reads go straight to that list or to the store's id
 * lookup without reloading first. Removing orphans for a movement is refused with an
 * IllegalStateException.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.legacy.SfMovementInfoTableStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Suppresses the deprecation warnings raised by the APIs that this class uses.
 */
@SuppressWarnings("deprecation")
public class LegacySfMovementInfoService implements SfMovementInfoService {

    private final static Logger LOGGER = LoggerFactory.getLogger(LegacySfMovementInfoService.class);
    
    /**
     * Backing store; every method reads or edits its entity's movement info table.
     */
    private SfMovementInfoTableStore store;
    
    /**
     * @param store store to connect to
     */
    @Inject
    public LegacySfMovementInfoService(SfMovementInfoTableStore store) {
        this.store = store;
    }
    
    @Override
    public void clear(SfMovementInfoEntry entry) throws DataAccessException {
        // remove() drops only the first element equal to the entry; when none matches, the table
        // is saved unchanged.
        List<SfMovementInfoEntry> moveInfoTable = store.getEntity().getMoveInfoTable();
        moveInfoTable.remove(entry);
        save();
    }

    
    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getMoveInfoTable().clear();
        save();
    }

    
    @Override
    public List<SfMovementInfoEntry> listEntities() throws DataAccessException {
        // Returns the table as currently held in memory; no reload is done here.
        return store.getEntity().getMoveInfoTable();
    }

    
    @Override
    public void updateList(List<SfMovementInfoEntry> list) throws DataAccessException {
        // Copy before clearing, so that passing the table itself as the argument still leaves its
        // contents to re-add.
        List<SfMovementInfoEntry> tmp = new ArrayList<SfMovementInfoEntry>(list);
        List<SfMovementInfoEntry> moveInfoTable = store.getEntity().getMoveInfoTable();
        moveInfoTable.clear();
        moveInfoTable.addAll(tmp);
        save();
    }

    
    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }
    
    @Override
    public void addSfMovementInfoEntry(SfMovementInfoEntry entry) throws DataAccessException {
        // Adds directly with no duplicate check, so adding the same entry twice stores it twice.
        store.getEntity().getMoveInfoTable().add(entry);
        save();
    }
    
    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data", e);
        }
    }
    
    @Override
    public SfMovementInfoEntry findMovementInfoEntryById(long id) throws DataAccessException {
        // Delegates to the store's id lookup.
        return store.findMovementInfoEntryByID(id);
    }
    
    @Override
    public void removeOrphans(Movement parent, List<SfMovementInfoEntry> sfMovementInfoEntries)
    		throws DataAccessException {
    	// Throws for every call, whatever the arguments, so callers of this implementation cannot
    	// use orphan removal.
    	throw new IllegalStateException("Not supported.");
	}
	
    /**
     * Reloads the store from the record store; a failure is logged as a warning and the in-memory
     * data is kept.
     */
    private void refresh() {
        try {
            store.loadData();
        } catch (RecordStoreException e) {
        	LOGGER.warn("Error refreshing store.", e);
        }
    }
}
