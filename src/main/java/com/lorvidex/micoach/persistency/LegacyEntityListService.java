/*
 * Adapts a legacy list store to the entity list interface. Reads come straight from the store's
 * object list. Each change first alters that in-memory list and then saves the whole store,
 * turning a RecordStoreException into a DataAccessException. Resetting empties the list and
 * removes the store file instead of saving.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.legacy.GenericObjectListStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * {@link EntityListService} over a legacy list store file.
 *
 * @param <T> the entity type
 */
public class LegacyEntityListService<T extends LegacySerializable> implements EntityListService<T> {

    /**
     * Holds both the in-memory list and its file; every method here works on it.
     */
    private final GenericObjectListStore<T> parentStore;

    public LegacyEntityListService(GenericObjectListStore<T> parentStore) {
        this.parentStore = parentStore;
    }

    public GenericObjectListStore<T> getParentStore() {
        return parentStore;
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        return parentStore.getObjectList();
    }

    /**
     * Replaces the stored list with the given one.
     */
    @Override
    public void updateList(List<T> list) throws DataAccessException {
        // Copied, so the caller's own list is not handed to the store.
        parentStore.setObjectList(new ArrayList<T>(list));
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        parentStore.setObjectList(new ArrayList<T>());
        save();
    }

    @Override
    public void clear(T entity) throws DataAccessException {
        // Removal goes by the entity's equals; if no element matches, the store is still saved
        // unchanged.
        parentStore.getObjectList().remove(entity);
        save();
    }

    /**
     * Empties the list and removes the store file.
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        // No save follows: the file is deleted instead, so the emptied list is not written back.
        parentStore.setObjectList(new ArrayList<T>());
        parentStore.removeObjectListFile();
    }

    /**
     * The one place where store write errors become DataAccessException.
     */
    private void save() throws DataAccessException {
        try {
            parentStore.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not save store data.", e);
        }
    }
}
