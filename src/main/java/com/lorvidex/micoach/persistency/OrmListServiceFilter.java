package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Extends {@link OrmListServiceHelper} by introducing filtering capabilities.
 * 
 * @param <T> the domain entity class
 */
public class OrmListServiceFilter<T extends IdentifiableEntity<?>> extends OrmListServiceHelper<T> {

    /**
     * Filter field and value stay null until setFilter is called; filtered queries and
     * resetDatabase both use them.
     */
    private String fieldName;

    private Object value;
    
    /**
     * Built on the first resetDatabase and then reused until setFilter is called again, which
     * clears it so that the next resetDatabase rebuilds it with the current filter.
     */
    private PreparedDelete<T> preparedDelete;

    /**
     * Creates a service for the specified class
     * 
     * @param entityClass entity class
     * @param helper OrmLite helper
     */
    public OrmListServiceFilter(Class<T> entityClass, MicoachOrmHelper helper) {
        super(entityClass, helper);
    }

    /**
     * Allows query filtering for subsequent calls to {@link #listEntities()}.
     * 
     * @param fieldName name of the field on which the equals where clause is applied
     * @param value the value the field must equal to
     */
    public void setFilter(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
        this.preparedDelete = null;
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        try {
            // Each call builds a new where clause, so the result follows the filter current at
            // call time.
            return qFilter().query();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get filtered result set.", e);
        }
    }

    /**
     * Makes the filtered query and obtains the first result. If not results then NULL will be returned.
     * 
     * @return the first result of the filtered query or NULL if no results could be obtained
     * @throws DataAccessException an unchecked exception indicating that a problem occurred when trying to obtain the information
     */
    public T queryForFirst() throws DataAccessException {
        try {
            // ORMLite returns null here when no row matches the filter.
            return qFilter().queryForFirst();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get filtered result set.", e);
        }
    }
    
    /**
     * Gets an entity by the provided id.
     * 
     * @param id ID of the entity
     * @return the corresponding entity, or {@code null} if nothing could be found
     * @throws DataAccessException if there is a internal database error
     */
    public T queryForIntegerId(int id) throws DataAccessException {
        try {
            // The raw Dao cast lets a boxed Integer be passed as the id, since the Dao's id type
            // is a wildcard.
            return (T) ((Dao) getDao()).queryForId(Integer.valueOf(id));
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get entity.", e);
        }
    }

    /**
     * Gets an entity by the provided id.
     * 
     * @param id ID of the entity
     * @return the corresponding entity, or {@code null} if nothing could be found
     * @throws DataAccessException if there is a internal database error
     */
    public T queryForLongId(long id) throws DataAccessException {
        try {
            // Same raw cast as above, with a boxed Long id.
            return (T) ((Dao) getDao()).queryForId(Long.valueOf(id));
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get entity.", e);
        } 
    }

    /**
     * Equals-only filter on one field, rebuilt on every call from the current fieldName and value.
     */
    private Where<T, ?> qFilter() throws SQLException, DataAccessException {
        return getDao().queryBuilder().where().eq(fieldName, value);
    }
    
    /**
     * Removes all entries matching the filtering specifications
     * 
     * @throws DataAccessException an unchecked exception indicating that a problem occurred when trying to obtain the information
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        try {
            if (preparedDelete == null) {
                preparedDelete = (PreparedDelete<T>) getDao().deleteBuilder().where().eq(fieldName, value).prepare();
            }
            getDao().delete(preparedDelete);
        } catch (SQLException e) {
            throw new DataAccessException("Unable to reset database.", e);
        }
    }
    
    /**
     * Synchronized so that getDao calls on this instance go through one lock.
     */
    @Override
    synchronized public Dao<T, ?> getDao() throws DataAccessException {
        return super.getDao();
    }
}
