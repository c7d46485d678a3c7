/*
 * Brings the schema from version 22 to 23. It creates the ScheduledWorkout table from its ORMLite
 * mapping if the table is absent, then adds two indexes whose statements are fetched by key from
 * the upgrade script bundle. Because createTableIfNotExists skips an existing table, running this
 * step again leaves that table untouched. A table-creation error ends the upgrade with an
 * IllegalStateException, while index statement errors are only logged by SqlScriptLoader.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 22 to 23.
 */
public class DatabaseV23UpgradeStrategy implements SqlUpgradeStrategy {
    private static Logger LOGGER = LoggerFactory.getLogger(DatabaseV23UpgradeStrategy.class);

    private static final Class<?>[] NEW_TABLES = { ScheduledWorkout.class };

    /**
     * This is a property key, not SQL; it must exist in sql_upgrade_script.properties under
     * exactly this name.
     */
    private static final String MICOACH_SF_WORKOUTS_V3_ID_INDEX_KEY = "DatabaseV23Strategy.addSfWorkoutsV3IdIdx";

    private static final String MICOACH_INTERVAL_WORKOUTS_V3_ID_INDEX_KEY = "DatabaseV23Strategy.addIntervalWorkoutsV3IdIdx";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV23UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        // Creation errors are logged and rethrown, so the index statements below run only once the
        // new table exists.
        try {
            for (Class<?> type : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, type);
            }
        }
        catch (SQLException e) {
            LOGGER.error("Can not run create table on V23 DB upgrade", e);
            throw new IllegalStateException("Can not run create table on V23 DB upgrade", e);
        }
        // The interval index runs before the sf index, the reverse of the constants' declaration
        // order. Each runs in its own call, so a failure in one does not skip the other.
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_WORKOUTS_V3_ID_INDEX_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_WORKOUTS_V3_ID_INDEX_KEY);
    }
}
