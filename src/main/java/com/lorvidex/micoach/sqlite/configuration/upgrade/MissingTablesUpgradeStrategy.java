package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.binding.entitylist.DefaultEntityListFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Base of the early upgrade steps: creates every entity table that the database does not have
 * yet, with the current columns. Tables already there are left as they are; the column scripts
 * of the later steps add their columns.
 */
abstract class MissingTablesUpgradeStrategy implements SqlUpgradeStrategy {

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try {
            for (Class<?> entityClass : new DefaultEntityListFactory().getEntityClasses()) {
                TableUtils.createTableIfNotExists(connectionSource, entityClass);
            }
        } catch (SQLException e) {
            throw new DataAccessException("Can not create tables on DB upgrade.", e);
        }
    }
}
