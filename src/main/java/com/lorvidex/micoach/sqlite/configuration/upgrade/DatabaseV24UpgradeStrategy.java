/*
 * Brings the schema from version 23 to 24. It creates the WorkoutMovement and BlogItem tables from
 * their ORMLite mappings, each only if missing, and then runs one statement fetched by key from
 * the upgrade script bundle. An exception while creating BlogItem stops the upgrade after
 * WorkoutMovement's creation was already attempted.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * This strategy upgrades version 23 to 24.
 */
public class DatabaseV24UpgradeStrategy implements SqlUpgradeStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV24UpgradeStrategy.class);

    /**
     * Order matters on failure: the loop stops at the first class whose creation throws, so later
     * classes are not attempted.
     */
    private static final Class<?>[] NEW_TABLES = { WorkoutMovement.class, BlogItem.class };

    private static final String USER_PROFILE_DEFAULT_PROFILE_ADD_COLUMN = "DatabaseV24Strategy.addUserDefaultProfile";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV24UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        // Failures are logged and rethrown, so the column script below runs only after table
        // creation succeeded.
        try {
            for (Class<?> type : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, type);
            }
        }
        catch (SQLException e) {
            LOGGER.error("Can not run create table on V24 DB upgrade", e);
            // The exception is unchecked and not a DataAccessException, so it propagates past
            // handlers written for the declared exception.
            throw new IllegalStateException("Can not run create table on V24 DB upgrade", e);
        }
        // The key is resolved in sql_upgrade_script.properties. An SQL error here is logged by the
        // loader, and the method still returns normally.
        scriptLoader.runSqlInstruction(database, USER_PROFILE_DEFAULT_PROFILE_ADD_COLUMN);
    }
}
