/*
 * Generic list-style persistence for one entity type over an OrmLite DAO, built on the DAO and
 * transaction calls inherited from OrmServiceHelper. Each write follows a begin, mark-successful,
 * end sequence with the end call in finally, so a thrown exception leaves the transaction ended
 * without being marked successful. There are two ways to replace stored data: wipe everything and
 * re-insert, or upsert the given entries and delete rows whose ids are absent from them. DAO
 * failures surface as DataAccessException.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helps the creation of ORM list services.
 * 
 * @param <T> the domain entity class
 */
public class OrmListServiceHelper<T extends IdentifiableEntity<?>> extends OrmServiceHelper<T> implements
        EntityListService<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrmListServiceHelper.class);
    
    /**
     * Creates a service for the specified class
     * 
     * @param entityClass entity class
     * @param helper OrmLite helper
     */
    public OrmListServiceHelper(Class<T> entityClass, MicoachOrmHelper helper) {
        super(entityClass, helper);
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        Dao<T, ?> dao = getDao();
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException();
        }
    }

    @Override
    public void updateList(List<T> list) throws DataAccessException {
        doCreateUpdate(list);
    }
    
    private void doCreateUpdate(List<T> list) throws DataAccessException {
        // The success mark is reached only after every entity is written, so one failing
        // createOrUpdate ends the transaction unmarked for the whole batch.
        beginTransaction();
        try {
            for (T data : list) {
                try {
                    getDao().createOrUpdate(data);
                } catch (SQLException e) {
                    throw new DataAccessException("Can not access database.", e);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        getDatabase().beginTransaction();
        try {
            // resetDatabase is overridable; in OrmListServiceFilter it deletes only rows matching
            // the current filter, so clearAll there removes that subset rather than the whole
            // table.
            resetDatabase();
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }
    
    @Override
    public void clear(T entity) throws DataAccessException {
        getDatabase().beginTransaction();
        try {
            getDao().delete(entity);
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Deletes rows of the given parent whose id is not among the ids in list; with a null or empty
     * list the id condition is skipped and every row of that parent is deleted. Example: parent
     * rows with ids 1, 2, 3 and list ids {1, 2} delete only id 3.
     */
    public <P> void removeOrphans(String column, final P parent, String idColumn, Collection<T> list)
            throws DataAccessException {
        beginTransaction();
        DeleteBuilder<T, ?> builder = getDao().deleteBuilder();

        try {
            Where<T, ?> where = builder.where().eq(column, parent);

            if (list != null && !list.isEmpty()) {
                Set<Object> newlyInserted = new HashSet<Object>();
                for (T obj : list) {
                    newlyInserted.add(obj.getId());
                }

                where.and().notIn(idColumn, newlyInserted);
            }

            builder.delete();
            setTransactionSuccessful();

        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            endTransaction();
        }
    }

    public void replaceList(List<T> list) throws DataAccessException {
        beginTransaction();
        try {
            clearAll();
            updateList(list);
            setTransactionSuccessful();
        } catch (Exception e) {
            LOGGER.debug("Error while replacing list.", e);
            // Every exception, DataAccessException included, is rewrapped, so callers see a single
            // DataAccessException type.
            throw new DataAccessException(e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Keeps exactly the given entries: they are upserted, then every row whose idColumnName value
     * is not one of their ids is deleted. Example: stored ids 1, 2, 3 and list ids 2, 4 end with 2
     * updated, 4 inserted, and 1 and 3 deleted.
     */
    public void replaceList(String idColumnName, List<T> list) throws DataAccessException {
        beginTransaction();
        try {
            // Create or update all given entries.
            doCreateUpdate(list);

            // Remove everything we no longer want to retain.
            Set<Object> newIds = new HashSet<Object>();
            for (T obj : list) {
                newIds.add(obj.getId());
            }

            // The delete is not scoped to any parent or filter, so it applies to the whole table
            // of this entity.
            DeleteBuilder<T, ?> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().notIn(idColumnName, newIds);

            int delete = deleteBuilder.delete();
            // The guard avoids building the id array string when debug logging is off.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "Current task: {} removed {} lines, retained ids: {}",
                        getClass().getName(),
                        delete,
                        Arrays.toString(newIds.toArray()));
            }

            setTransactionSuccessful();
        } catch (SQLException e) {
            LOGGER.error("Error replacing list.", e);
            throw new DataAccessException("Can not access database.", e);
        } finally {
            endTransaction();
        }
    }

    protected void clear(Collection<T> items) throws DataAccessException {
        // A null collection is logged as zero items.
        LOGGER.debug("clearing {} items", (items != null ? items.size() : 0));

        beginTransaction();
        try {
            getDao().delete(items);
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to remove items", e);
        } finally {
            endTransaction();
        }
    }
}
