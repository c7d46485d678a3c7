/*
 * Brings the schema from version 24 to 25. It creates the ProfileAchievementRecord table if
 * needed, then runs the statements stored under the image key and the state key in the upgrade
 * script bundle. The creation step throws on failure, so the scripts only run against a database
 * where that table exists. The two scripts are independent calls, and a failure in the first is
 * logged and does not prevent the second.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * This strategy upgrades version 24 to 25.
 */
public class DatabaseV25UpgradeStrategy implements SqlUpgradeStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV25UpgradeStrategy.class);

    /**
     * Table created from the entity's ORMLite mapping unless it exists; a failure is logged and
     * stops the upgrade.
     */
    private static final Class<?>[] NEW_TABLES = { ProfileAchievementRecord.class };

    private static final String SHOES_IMAGE_ADD_COLUMN = "DatabaseV25Strategy.addShoesImageColumn";

    private static final String SHOES_STATE_ADD_COLUMN = "DatabaseV25Strategy.addShoesStateColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     * 
     * @param scriptLoader
     *            loader of the SQL instructions
     */
    public DatabaseV25UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        // The catch names java.sql.SQLException from ORMLite, not the android SQLException that
        // script execution raises, and script errors are handled inside SqlScriptLoader anyway.
        try {
            for (Class<?> type : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, type);
            }
        }
        catch (SQLException e) {
            LOGGER.error("Can not run create table on V25 DB upgrade", e);
            throw new IllegalStateException("Can not run create table on V25 DB upgrade", e);
        }
        // The image key runs before the state key, each in its own execSQL call.
        scriptLoader.runSqlInstruction(database, SHOES_IMAGE_ADD_COLUMN);
        scriptLoader.runSqlInstruction(database, SHOES_STATE_ADD_COLUMN);
    }
}
