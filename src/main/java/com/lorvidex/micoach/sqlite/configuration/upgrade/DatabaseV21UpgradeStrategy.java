/*
 * Brings the schema from version 20 to 21 in two phases. First ORMLite creates each table listed
 * in NEW_TABLES from its entity mapping, skipping tables already present. Then two statements are
 * looked up by key and run through the SqlScriptLoader. Table creation must succeed before the
 * scripts run, while a failing script is logged inside the loader and does not abort the upgrade.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Strategy responsible for "upgrading"(merging) an old database version. This strategy upgrades version 20 to 21.
 */
public class DatabaseV21UpgradeStrategy implements SqlUpgradeStrategy {
    private static Logger LOGGER = LoggerFactory.getLogger(DatabaseV21UpgradeStrategy.class);

    /**
     * Entity classes whose tables are added in this version; each is passed to
     * TableUtils.createTableIfNotExists in array order.
     */
    private static final Class<?>[] NEW_TABLES = { BatelliActivitySummaryRecordDataPoint.class };

    private static final String BATELLI_ACTIVITY_RECORD_ACTIVITY_STATUS_COLUMN = "DatabaseV21Strategy.addBatelliActivityRecordStatusColumn";

    private static final String GOAL_CHANGE_ACTIVITY_STATUS_COLUMN = "DatabaseV21Strategy.addGoalChangeActivityStatusColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV21UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        // A table-creation failure is logged and rethrown, so the column scripts below do not run.
        try {
            for (Class<?> type : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, type);
            }
        }
        catch (SQLException e) {
            LOGGER.error("Can not run create table on V21 DB upgrade", e);
            // The error is wrapped in an unchecked IllegalStateException rather than the declared
            // DataAccessException, so a caller catching only the latter will not intercept it.
            throw new IllegalStateException("Can not run create table on V21 DB upgrade", e);
        }
        // Both keys are resolved in sql_upgrade_script.properties and executed in separate calls,
        // so one failing does not skip the other.
        scriptLoader.runSqlInstruction(database, BATELLI_ACTIVITY_RECORD_ACTIVITY_STATUS_COLUMN);
        scriptLoader.runSqlInstruction(database, GOAL_CHANGE_ACTIVITY_STATUS_COLUMN);
    }
}
