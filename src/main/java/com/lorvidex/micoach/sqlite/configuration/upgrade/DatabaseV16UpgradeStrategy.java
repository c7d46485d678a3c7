package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Upgrades Sql database to V16.
 * 
 */
public class DatabaseV16UpgradeStrategy implements SqlUpgradeStrategy {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV16UpgradeStrategy.class);
    
    /**
     * The only change in V16 is this new table, so no script loader is needed and the class has
     * only the default constructor.
     */
    @SuppressWarnings("rawtypes")
    private static final Class[] NEW_TABLES = {
    
    BatelliDailyGoalChangeEntry.class
    
    };
    
    /**
     * Creates the V16 table unless it already exists. A SQLException is logged and rethrown, so
     * the upgrade does not return normally with the table missing.
     */
    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        
        try {
            for (@SuppressWarnings("rawtypes")
            Class c : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, c);
            }
        } catch (SQLException e) {
            LOGGER.error("Can not run create table on V16 DB upgrade", e);
            throw new IllegalStateException("Can not run create table on V16 DB upgrade", e);
        }
        
    }
    
}
