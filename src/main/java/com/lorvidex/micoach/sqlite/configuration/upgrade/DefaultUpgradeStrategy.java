package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.binding.entitylist.DefaultEntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Upgrade of databases older than version 2, which can not be migrated: all tables are dropped
 * and created again empty.
 */
public class DefaultUpgradeStrategy implements SqlUpgradeStrategy {

    private final MicoachOrmHelper helper;

    public DefaultUpgradeStrategy(MicoachOrmHelper helper) {
        this.helper = helper;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try {
            // Tables a database this old does not have yet are skipped when dropping.
            for (Class<?> entityClass : new DefaultEntityListFactory().getEntityClasses()) {
                TableUtils.dropTable(connectionSource, entityClass, true);
            }
            helper.createTables(connectionSource);
        } catch (SQLException e) {
            throw new DataAccessException("Can not recreate tables on DB upgrade.", e);
        }
    }
}
