/*
 * Manages SF media URL entries kept in a legacy record-store index table, plus the media files on
 * disk that those entries point to. Each change edits the store's in-memory URL table and writes
 * it back with saveData(). listEntities() reloads from the store first, and it logs rather than
 * throws if the reload fails. update() replaces entries by URL id through listEntities() and
 * updateList(). removeOrphanFiles() deletes numbered files in the media folder that no listed
 * entry names. Lookups by movement, type and gender return null.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.legacy.SfMediaUrlIndexTableStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD on {@link SfMediaUrlEntry} objects
 */
@SuppressWarnings("deprecation")
public class LegacySfMediaUrlEntryService implements SfMediaUrlEntryService {

    private final static Logger LOGGER = LoggerFactory.getLogger(LegacySfMediaUrlEntryService.class);

    /**
     * Matches names made of digits with at most one extension after a single dot, e.g. "42" or
     * "42.mp4"; "42.a.b" and "avatar.png" do not match, so removeOrphanFiles never deletes them.
     */
    private final static Pattern MEDIA_FILE_NAME = Pattern.compile("\\d+(\\.[^.]*)?");
    
    /**
     * The index table store that backs every read and write of entries.
     */
    private SfMediaUrlIndexTableStore store;
	/**
	 * Supplies the media folder path used to build file locations.
	 */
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
        // Reload so callers see the persisted table; a failed reload is only logged, and the
        // current in-memory table is returned instead.
        try {
            store.loadData();
        } catch (RecordStoreException e) {
            LOGGER.error("Can not reload data.", e);
        }
        return store.getEntity().getUrlTable();
    }

    @Override
    public void updateList(List<SfMediaUrlEntry> list) throws DataAccessException {
        // Copy before clearing: update() passes the list obtained from listEntities(), which may
        // be this same table, and clear() would otherwise empty the source too.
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
        // Removes every entry with the same URL id, duplicates included, appends the new entry at
        // the end, then rewrites and saves the table; e.g. ids [3, 7, 3] updated with id 3 become
        // [7, new].
        int urlid = entry.getURLID();
        List<SfMediaUrlEntry> list = listEntities();
        
        Iterator<SfMediaUrlEntry> iterator = list.iterator();
    	while (iterator.hasNext()) {
    		SfMediaUrlEntry next = iterator.next();
    		if (next.getURLID() == urlid) {
    			iterator.remove();
    		}
    	}
    	
        // The replacement always goes last, whatever position the old entry held.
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

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryById(int urlId) throws DataAccessException {
        // Delegates to the store's id lookup; no reload happens first.
        return store.findURLEntryByID(urlId);
    }

    @Override
    public boolean isExists(SfMediaUrlEntry entry) {
        // Existence is whatever the store reports for this entry, not a check of the file on disk.
        return store.isEntryExists(entry);
    }

    @Override
    public File getMediaFile(SfMediaUrlEntry entry) {
        // Folder and relative path are joined by plain string concatenation, so any separator must
        // already be part of one of the two strings.
        return new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath() + entry.getPathToMediaFile()));
    }

    @Override
    public void removeOrphanFiles() throws DataAccessException {
        // Collects the file names still referenced; a file is kept only if its bare name equals
        // some entry's path exactly.
        Set<String> usedNames = new HashSet<String>();
        for (SfMediaUrlEntry entry : listEntities()) {
            usedNames.add(entry.getPathToMediaFile());
        }
        // listFiles() yields null when the folder is missing, is not a directory, or cannot be
        // read, in which case nothing is deleted.
        File[] files = new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath())).listFiles();
        if (files != null) {
            for (File file : files) {
                // only media files (movement id + extension) are touched, e.g. not the profile image
                if (file.isFile() && MEDIA_FILE_NAME.matcher(file.getName()).matches()
                        && !usedNames.contains(file.getName())) {
                    // Reached only for regular files whose names match MEDIA_FILE_NAME and that no
                    // entry names, e.g. "17.mp4" with no entry pointing to it.
                    LOGGER.debug("Removing orphan media file {}", file);
                    file.delete();
                }
            }
        }
    }
}
