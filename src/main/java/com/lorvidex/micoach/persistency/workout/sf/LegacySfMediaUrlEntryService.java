package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.legacy.SfMediaUrlIndexTableStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD on {@link SfMediaUrlEntry} objects
 */
@SuppressWarnings("deprecation")
public class LegacySfMediaUrlEntryService implements SfMediaUrlEntryService {

    private final static Logger LOGGER = LoggerFactory.getLogger(LegacySfMediaUrlEntryService.class);
    
    private SfMediaUrlIndexTableStore store;
	private final FilePathProvider filePathProvider;

    /**
     * @param store store to connect to
	 * @param filePathProvider file path provider
     */
    @Inject
	public LegacySfMediaUrlEntryService(SfMediaUrlIndexTableStore store, FilePathProvider filePathProvider) {
        this.store = store;
		this.filePathProvider = filePathProvider;
    }
    
    @Override
    public void clear(final SfMediaUrlEntry entity) throws DataAccessException {
        store.getEntity().getUrlTable().remove(entity);
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getUrlTable().clear();
        save();
    }

    @Override
    public List<SfMediaUrlEntry> listEntities() throws DataAccessException {
        try {
            store.loadData();
        } catch (RecordStoreException e) {
            LOGGER.error("Can not reload data.", e);
        }
        return store.getEntity().getUrlTable();
    }

    @Override
    public void updateList(List<SfMediaUrlEntry> list) throws DataAccessException {
        List<SfMediaUrlEntry> tmp = new ArrayList<SfMediaUrlEntry>(list);
        List<SfMediaUrlEntry> urlTable = store.getEntity().getUrlTable();
        urlTable.clear();
        urlTable.addAll(tmp);
        
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data.", e);
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }
    
    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryByMovementAndType(long movementId, int mediaType, int genderId) {
        // Not supported in legacy
        return null;

    }
    
    @Override
    public void update(SfMediaUrlEntry entry) throws DataAccessException {
        int urlid = entry.getURLID();
        List<SfMediaUrlEntry> list = listEntities();
        
        Iterator<SfMediaUrlEntry> iterator = list.iterator();
    	while (iterator.hasNext()) {
    		SfMediaUrlEntry next = iterator.next();
    		if (next.getURLID() == urlid) {
    			iterator.remove();
    		}
    	}
    	
        list.add(entry);
        updateList(list);
    }

    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data.", e);
        }
    }

    @Override
    public List<SfMediaUrlEntry> getAllMediaUrlEntries(int genderId) throws DataAccessException {
        // Not supported in legacy
        return null;
    }

}
