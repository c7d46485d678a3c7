package com.lorvidex.micoach.persistency;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Base of the OrmLite backed services: gives access to the DAO of one entity class, to the
 * database and its transactions.
 *
 * @param <T> the domain entity class
 */
public class OrmServiceHelper<T> {

    private final Class<T> entityClass;

    private final MicoachOrmHelper helper;

    /** Looked up on the first getDao call. */
    private Dao<T, ?> dao;

    /**
     * Creates a service for the specified class
     *
     * @param entityClass entity class
     * @param helper OrmLite helper
     */
    public OrmServiceHelper(Class<T> entityClass, MicoachOrmHelper helper) {
        this.entityClass = entityClass;
        this.helper = helper;
    }

    /**
     * @return the DAO of the entity class
     * @throws DataAccessException if the DAO can not be created
     */
    public Dao<T, ?> getDao() throws DataAccessException {
        if (dao == null) {
            try {
                dao = helper.getDao(entityClass);
            } catch (SQLException e) {
                throw new DataAccessException("Can not access database.", e);
            }
        }
        return dao;
    }

    /**
     * @return the OrmLite helper
     */
    protected MicoachOrmHelper getHelper() {
        return helper;
    }

    /**
     * @return the writable database
     */
    protected SQLiteDatabase getDatabase() {
        return helper.getDatabase();
    }

    protected void beginTransaction() {
        getDatabase().beginTransaction();
    }

    protected void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    protected void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * Removes every row of the entity's table.
     */
    public void resetDatabase() throws DataAccessException {
        try {
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }
}
