/*
 * Keeps SF equipment entries in a legacy record-store table held by the injected store. Each
 * change edits the store's in-memory equipment list and then writes the whole store back through
 * save(), which turns RecordStoreException into DataAccessException. Reads return the table or the
 * store's URL lookup without reloading first. Queries and deletes scoped to a movement or workout
 * do nothing here: one returns null and the other returns at once.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.legacy.SfEquipmentInfoTableStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * SF equipment DB
 */
@SuppressWarnings("deprecation")
public class LegacySfEquipmentEntryService implements SfEquipmentEntryService {
    
    /**
     * Sole source of data for every method; all reads and writes go through its entity's equipment
     * table.
     */
    private SfEquipmentInfoTableStore store;
    
    /**
     * @param store store to connect to
     */
    @Inject
    public LegacySfEquipmentEntryService(SfEquipmentInfoTableStore store) {
        this.store = store;
    }
    
    @Override
    public void clear(final SfEquipmentEntry entity) throws DataAccessException {
        // List.remove drops the first element equal to the entity; if none matches, the list is
        // unchanged but the store is still saved.
        store.getEntity().getEquipTable().remove(entity);
        save();
    }

    
    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getEquipTable().clear();
        save();
    }

    
    @Override
    public List<SfEquipmentEntry> listEntities() throws DataAccessException {
        // Nothing is reloaded here, so the result reflects the table as last loaded or changed in
        // memory.
        return store.getEntity().getEquipTable();
    }

    
    @Override
    public void updateList(List<SfEquipmentEntry> list) throws DataAccessException {
        // Copy first: if the caller passes the table list itself, clearing equipTable would also
        // empty the source before addAll could read it.
        List<SfEquipmentEntry> tmp = new ArrayList<SfEquipmentEntry>();
        tmp.addAll(list);
        List<SfEquipmentEntry> equipTable = store.getEntity().getEquipTable();
        equipTable.clear();
        equipTable.addAll(tmp);
        save();
    }

    
    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void addSfEquipmentEntry(SfEquipmentEntry entry) throws DataAccessException {
        // Appending goes through the store's own helper rather than add() on the list, and is then
        // persisted like every other change.
        store.appendEquipmentEntryToTable(entry);
        save();
    }
    
    /**
     * Every mutating method ends here, so each call rewrites the whole store rather than a single
     * record.
     */
    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data", e);
        }
    }

    @Override
    public SfEquipmentEntry findSfEquipmentEntryByUrl(String url) throws DataAccessException {
        return store.findEquipmentEntryByUrl(url);
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public List<SfEquipmentEntry> findEquipmentEntriesForMovement(long movementId) throws DataAccessException {
        // Not supported by the legacy database
        return null;
    }

    /**
     * Intentionally a no-op; no equipment is removed.
     */
    @Override
    public void deleteEquipmentForWorkout(BaseSfWorkout w) throws DataAccessException {
        // Not supported by the legacy database
    }

}
