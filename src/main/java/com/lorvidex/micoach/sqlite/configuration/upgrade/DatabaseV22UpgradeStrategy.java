package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 21 to 22.
 */
public class DatabaseV22UpgradeStrategy implements SqlUpgradeStrategy {

    /**
     * Key of the statement in sql_upgrade_script.properties; it must match the entry there
     * exactly.
     */
    private static final String BATELLY_ACTIVITY_RESET = "DatabaseV22Strategy.addResetColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV22UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        // A missing key or SQL error is only logged, so this upgrade never fails on its own
        // statement.
        scriptLoader.runSqlInstruction(database, BATELLY_ACTIVITY_RESET);
    }
}
