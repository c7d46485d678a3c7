/*
 * Runs the single statement stored under the migration-status key in the upgrade script bundle.
 * Unlike the table-creating strategies it ignores connectionSource, and its SQL errors are logged
 * by SqlScriptLoader rather than thrown to the caller.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseV30UpgradeStrategy implements SqlUpgradeStrategy {
    private static final String ADD_COLUMN_MIGRATION_STATUS = "DatabaseV30UpgradeStrategy.addMigrationStatus";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * @param scriptLoader
     * loader of the SQL instructions
     */
    public DatabaseV30UpgradeStrategy(final SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource)
            throws DataAccessException {
        scriptLoader.runSqlInstruction(database, ADD_COLUMN_MIGRATION_STATUS);
    }
}
