/*
 * Brings the schema from version 19 to 20 by running two statements from the upgrade script
 * bundle, one after the other, through the shared SqlScriptLoader. Each constant is a property
 * key, not SQL; the loader resolves it in sql_upgrade_script.properties and executes what it
 * finds.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 19 to 20.
 */
public class DatabaseV20UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV20UpgradeStrategy.class);

    /**
     * Only a key: renaming it needs the same change in the properties bundle, or the loader logs a
     * missing key instead of running the statement.
     */
    private static final String MICOACH_HISTORY_STATS_DATA_DURATION_CARDIO_COLUMN =
            "DatabaseV20Strategy.addWorkoutHistoryStatsDataDurationCardioColumn";

    private static final String MICOACH_HISTORY_STATS_DATA_TIME_CARDIO_COLUMN =
            "DatabaseV20Strategy.addWorkoutHistoryStatsDataTimeCardioColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV20UpgradeStrategy(final SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource)
            throws DataAccessException {
        // The loader logs and swallows an android SQLException, so a failure here neither stops
        // the second statement nor reaches the caller.
        scriptLoader.runSqlInstruction(database, MICOACH_HISTORY_STATS_DATA_DURATION_CARDIO_COLUMN);
        scriptLoader.runSqlInstruction(database, MICOACH_HISTORY_STATS_DATA_TIME_CARDIO_COLUMN);
    }
}
