/*
 * Keeps SF media URL entries in SQLite through its own ORMLite DAO, obtained once in the
 * constructor, and manages the media files those entries name. Batch saves run update() for each
 * entry inside callBatchTasks. update() writes an entry only when no row has its URL, or when the
 * row found for that URL belongs to a different movement. Lookups by movement, type and gender, or
 * by gender alone, return the first row or distinct rows. isExists() means the media file is on
 * disk, and removeOrphanFiles() deletes numbered files in the media folder that no stored entry
 * names.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite store for {@link SfMediaUrlEntry}
 */
public class SQLiteSfMediaUrlEntryService implements SfMediaUrlEntryService {

    /**
     * Shared message for the DataAccessExceptions thrown here and for a logged lookup failure.
     */
    private final static String DATABASE_ERROR = "Can not access database";

    private final static Logger LOGGER = LoggerFactory.getLogger(SQLiteSfMediaUrlEntryService.class);

    /**
     * Same file name rule as the legacy service: digits plus at most one extension, e.g. "42.mp4";
     * anything else in the folder is left alone.
     */
    private final static Pattern MEDIA_FILE_NAME = Pattern.compile("\\d+(\\.[^.]*)?");

    private FilePathProvider filePathProvider;

    /**
     * Integer ids, matching the int taken by findSfMediaUrlEntryById.
     */
    private Dao<SfMediaUrlEntry, Integer> dao;

    /**
     * @param ormHelper
     *            helper
     * @param filePathProvider
     *            file path provider
     * @throws DataAccessException
     *             when can't access database
     */
    @Inject
    public SQLiteSfMediaUrlEntryService(MicoachOrmHelper ormHelper, FilePathProvider filePathProvider)
            throws DataAccessException {
        this.filePathProvider = filePathProvider;

        // A failed DAO lookup aborts construction, so an instance always holds a DAO.
        try {
            dao = ormHelper.getDao(SfMediaUrlEntry.class);
        } catch (SQLException e) {
            LOGGER.error("Error retrieving DAO.", e);
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    /**
     * @see com.lorvidex.micoach.persistency.service.ListService#listEntities()
     */
    @Override
    public List<SfMediaUrlEntry> listEntities() throws DataAccessException {
        try {
            // Loads every row into memory at once.
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }
    
    /**
     * @see com.lorvidex.micoach.persistency.service.ListService#updateList(java.util.List)
     */
    @Override
    public void updateList(final List<SfMediaUrlEntry> list) throws DataAccessException {
        try {
            // Exception is caught because callBatchTasks declares it; a DataAccessException thrown
            // by update() is wrapped a second time here.
            createOrUpdateList(list);
        } catch (Exception e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    /**
     * @see com.lorvidex.micoach.persistency.service.ListService#clearAll()
     */
    @Override
    public void clearAll() throws DataAccessException {
        try {
            // The builder has no where clause, so every row in the table is deleted.
            DeleteBuilder<SfMediaUrlEntry, Integer> builder = dao.deleteBuilder();
            int numRows = dao.delete(builder.prepare());
            LOGGER.trace("Deleted {} rows", numRows);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    /**
     * @see com.lorvidex.micoach.persistency.service.ListService#clear(Object)
     */
    @Override
    public void clear(SfMediaUrlEntry entity) throws DataAccessException {
        try {
            // ORMLite deletes by the entity's id field.
            dao.delete(entity);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }
    
    /**
     * @see com.lorvidex.micoach.persistency.service.ListService#resetDatabase()
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        LOGGER.debug("Database reset.");
        clearAll();
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryByMovementAndType(long movementId, int mediaType, int genderId) {
        // Stays null both when nothing matches and when the query fails, since the error is only
        // logged; callers cannot tell the two apart.
        SfMediaUrlEntry mediaUrlEntry = null;
        try {
            // All three conditions must hold; if several rows match, only the first the database
            // returns is used.
            mediaUrlEntry = dao.queryBuilder().where().eq("movementId", movementId).and().eq("urlType", mediaType)
                    .and().eq("gender", genderId).queryForFirst();
        } catch (SQLException e) {
            LOGGER.error(DATABASE_ERROR, e);
        }
        return mediaUrlEntry;
    }

    /**
     * Update {@link SfMediaUrlEntry}
     */
    @Override
    public void update(SfMediaUrlEntry entry) throws DataAccessException {
        try {
            // Only the first row with this URL is compared. No row: the entry is written. A row
            // with the same movement id: nothing is written, even if other fields differ. A row
            // with a different movement, e.g. 4 vs 9: the entry is written, and createOrUpdate
            // inserts or updates it by its own id.
            SfMediaUrlEntry existing = dao.queryBuilder().where().eq("url", entry.getURLStr()).queryForFirst();
            if (existing == null || existing.getMovementId() != entry.getMovementId()) {
                dao.createOrUpdate(entry);
            }
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    private void createOrUpdateList(final List<SfMediaUrlEntry> list) throws Exception {
        // All updates run in one callBatchTasks call, and the first one that throws stops the loop
        // for the remaining entries.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (SfMediaUrlEntry entry : list) {
                    update(entry);
                }
                return null;
            }
        });
    }

    @Override
    public List<SfMediaUrlEntry> getAllMediaUrlEntries(int genderId) throws DataAccessException {
        List<SfMediaUrlEntry> getAllMediaEntries = null;
        try {
            // Only url and urlType are selected, so other fields of the results stay unset, and
            // each distinct pair for the gender appears once.
            getAllMediaEntries = dao.queryBuilder().distinct().selectColumns("url", "urlType").where().eq("gender", genderId).query();
        } catch (SQLException e) {
            throw new DataAccessException("Get all media entries failed", e);
        }
        return getAllMediaEntries;
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryById(int urlId) throws DataAccessException {
        try {
            // queryForId returns null when no row has this id.
            return dao.queryForId(urlId);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public boolean isExists(SfMediaUrlEntry entry) {
        // Checks the file on disk, not the database, so a stored entry whose file was deleted
        // reports false.
        return getMediaFile(entry).exists();
    }

    @Override
    public File getMediaFile(SfMediaUrlEntry entry) {
        // Folder and relative path are joined by string concatenation, so any separator must
        // already be part of one of them.
        return new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath() + entry.getPathToMediaFile()));
    }

    @Override
    public void removeOrphanFiles() throws DataAccessException {
        // Names referenced by stored rows; a file is kept only when its bare name equals an
        // entry's path exactly.
        Set<String> usedNames = new HashSet<String>();
        for (SfMediaUrlEntry entry : listEntities()) {
            usedNames.add(entry.getPathToMediaFile());
        }
        // listFiles() returns null for a missing or unreadable folder, and then nothing is
        // deleted.
        File[] files = new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath())).listFiles();
        if (files != null) {
            for (File file : files) {
                // only media files (movement id + extension) are touched, e.g. not the profile image
                if (file.isFile() && MEDIA_FILE_NAME.matcher(file.getName()).matches()
                        && !usedNames.contains(file.getName())) {
                    // Reached only for regular files with a matching numeric name that no row
                    // references.
                    LOGGER.debug("Removing orphan media file {}", file);
                    file.delete();
                }
            }
        }
    }
}
