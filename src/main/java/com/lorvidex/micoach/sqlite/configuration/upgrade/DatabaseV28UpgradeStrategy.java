package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 27 to 28.
 */
public class DatabaseV28UpgradeStrategy implements SqlUpgradeStrategy {
    /**
     * Must match an entry in sql_upgrade_script.properties; otherwise "Missing key" is logged and
     * an empty string is passed to execSQL.
     */
    private static final String ADD_REAL_SERIAL_NUMBER_COLUMN = "DatabaseV28Strategy.addRealSerialNumberColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV28UpgradeStrategy(final SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource)
            throws DataAccessException {
        // SQL errors are logged, not thrown.
        scriptLoader.runSqlInstruction(database, ADD_REAL_SERIAL_NUMBER_COLUMN);
    }
}
