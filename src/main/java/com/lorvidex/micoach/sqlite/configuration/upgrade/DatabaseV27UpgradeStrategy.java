package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 26 to 27.
 */
public class DatabaseV27UpgradeStrategy implements SqlUpgradeStrategy {

    /**
     * Key of the statement in sql_upgrade_script.properties, not the SQL itself; it must match the
     * file entry exactly.
     */
    private static final String WORKOUT_STATS_MAX_SPEED_COLUMN =
            "DatabaseV27UpgradeStrategy.addWorkoutStatsMaxSpeedColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV27UpgradeStrategy(final SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource)
            throws DataAccessException {
        // A failure here is logged by the loader and does not abort the upgrade.
        scriptLoader.runSqlInstruction(database, WORKOUT_STATS_MAX_SPEED_COLUMN);
    }
}
