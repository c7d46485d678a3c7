package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.legacy.GenericObjectStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import javax.microedition.rms.RecordStoreException;

/**
 * {@link EntityService} over a legacy single object store file.
 *
 * @param <T> the entity type
 */
public class LegacyEntityService<T extends LegacySerializable> implements EntityService<T> {

    private final GenericObjectStore parentStore;

    public LegacyEntityService(GenericObjectStore parentStore) {
        this.parentStore = parentStore;
    }

    public GenericObjectStore getParentStore() {
        return parentStore;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getEntity() throws DataAccessException {
        return (T) parentStore.getObject();
    }

    @Override
    public void update(T entity) throws DataAccessException {
        parentStore.setObject(entity);
        try {
            parentStore.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not save store data.", e);
        }
    }

    /**
     * Puts a fresh object in place of the stored one and removes the store file.
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        parentStore.setObject(parentStore.createObject());
        parentStore.removeObjectFile();
    }
}
