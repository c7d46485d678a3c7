/*
 * Brings the schema from version 28 to 29 by running two statements stored under property keys in
 * the upgrade script bundle, the device-accessory key first and the is-active key second. It
 * creates no tables, so connectionSource is not used.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * This strategy upgrades version 28 to 29.
 */

public class DatabaseV29UpgradeStrategy implements SqlUpgradeStrategy {
    private static final String ADD_BOOLEAN_USED_IN_WORKOUT_TO_DEVICE_ACCESSORY_COLUMN =
            "DatabaseV29UpgradeStrategy.addDeviceAccessoryUsedInWorkoutColumn";

    private static final String ADD_IS_ACTIVE_GEAR_COLUMN = "DatabaseV29UpgradeStrategy.addIsActiveColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * @param scriptLoader
     * loader of the SQL instructions
     */

    public DatabaseV29UpgradeStrategy(final SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource)
            throws DataAccessException {
        // If this statement fails, the loader logs it and the second statement still runs.
        scriptLoader.runSqlInstruction(database, ADD_BOOLEAN_USED_IN_WORKOUT_TO_DEVICE_ACCESSORY_COLUMN);
        scriptLoader.runSqlInstruction(database, ADD_IS_ACTIVE_GEAR_COLUMN);
    }

}
