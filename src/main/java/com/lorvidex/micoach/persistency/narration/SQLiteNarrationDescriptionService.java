/*
 * Stores narration descriptions in SQLite through an ORMLite DAO, fetched from the helper on every
 * call. List and write operations wrap failures in DataAccessException, while the single-item
 * lookups return null on failure or when no row matches. findName, findLanguage, findUpdateTime
 * and findFileUrl each run findNarrationDescriptionById and read one field from the result.
 * resetDatabase just calls clearAll, which deletes every row.
 */
package com.lorvidex.micoach.persistency.narration;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteNarrationDescriptionService implements NarrationDescriptionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteNarrationDescriptionService.class);

    private final MicoachOrmHelper helper;

    @Inject
    public SQLiteNarrationDescriptionService(MicoachOrmHelper helper) {
        this.helper = helper;
    }

    @Override
    public List<NarrationDescription> listEntities() throws DataAccessException {
        try {
            Dao<NarrationDescription, ?> dao = getDao();

            // Ascending displayOrder.
            return dao.queryBuilder().orderBy("displayOrder", true).query();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void updateList(final List<NarrationDescription> list) throws DataAccessException {
        try {
            final Dao<NarrationDescription, ?> dao = getDao();

            // callBatchTasks runs the whole loop as one batch. createOrUpdate inserts items with
            // new ids and updates existing ones, and rows that are absent from the list are left
            // in place.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (NarrationDescription item : list) {
                        dao.createOrUpdate(item);
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            // Catches Exception because callBatchTasks declares it, so a failure in any iteration
            // ends up here wrapped.
            throw new DataAccessException(e);
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        try {
            LOGGER.info("Reseting database");

            Dao<NarrationDescription, ?> dao = getDao();

            // A delete builder with no where clause matches every row in the table.
            DeleteBuilder<NarrationDescription, ?> deleteBuilder = dao.deleteBuilder();
            PreparedDelete<NarrationDescription> delete = deleteBuilder.prepare();

            dao.delete(delete);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void clear(NarrationDescription entity) throws DataAccessException {
        try {
            getDao().delete(entity);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public NarrationDescription findNarrationDescriptionById(int id) {
        NarrationDescription result = null;
        try {
            Dao<NarrationDescription, Integer> dao = getDao();
            // Matches on the id column. A SQL failure is swallowed, so null can mean either no
            // such row or an error.
            result = dao.queryForFirst(dao.queryBuilder().where().eq("id", id).prepare());
        } catch (SQLException e) {
            // Ignore
        }
        return result;
    }

    @Override
    public String findName(int id) {
        NarrationDescription entry = findNarrationDescriptionById(id);

        String result = null;
        if (entry != null) {
            result = entry.getName();
        }
        return result;
    }

    @Override
    public String findLanguage(int id) {
        NarrationDescription entry = findNarrationDescriptionById(id);

        String result = null;
        if (entry != null) {
            result = entry.getLanguageCode();
        }
        return result;
    }

    @Override
    public Date findUpdateTime(int id) {
        NarrationDescription entry = findNarrationDescriptionById(id);

        Date result = null;
        if (entry != null) {
            result = entry.getUpdateTime();
        }
        return result;
    }

    @Override
    public String findFileUrl(int narrationId) {
        NarrationDescription entry = findNarrationDescriptionById(narrationId);

        String result = null;
        if (entry != null) {
            result = entry.getFileUrl();
        }
        return result;
    }

    @Override
    public List<NarrationDescription> findNarrations(String language) {
        List<NarrationDescription> result = null;
        try {
            Dao<NarrationDescription, Integer> dao = getDao();
            // TextUtils.isEmpty treats null and an empty string alike: both list every narration,
            // ordered by name.
            if (TextUtils.isEmpty(language)) {
                result = dao.queryBuilder().orderBy("name", true).query();
            } else {
                // Otherwise only rows whose languageCode equals this value are returned, ordered
                // by name. A SQL failure is logged and null is returned.
                result = dao.queryBuilder().orderBy("name", true).where().eq("languageCode", language).query();
            }
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    private Dao<NarrationDescription, Integer> getDao() throws SQLException {
        // A SQLException from the helper propagates into each caller's own catch.
        return helper.getDao(NarrationDescription.class);
    }
}
