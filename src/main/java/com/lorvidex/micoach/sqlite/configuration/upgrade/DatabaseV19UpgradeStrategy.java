/*
 * Moves the database to V19 by executing one SQL instruction fetched from the script loader by
 * key. A database error is logged and swallowed, so upgrade returns normally either way.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Upgrades Sql database to V19.
 * 
 */
public class DatabaseV19UpgradeStrategy implements SqlUpgradeStrategy {
    
    /**
     * The key whose SQL text the loader returns for execution.
     */
    private static final String MICOACH_COMPLETED_WORKOUT_WORKOUT_UPLOAD_IN_PROGRESS_COLUMN =
        "DatabaseV19Strategy.addWorkoutUploadInProgressColumn";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV19UpgradeStrategy.class);
    private SqlScriptLoader scriptLoader;
    
    /**
     * constructor.
     * 
     * @param scriptLoader the sql script loader
     */
    public DatabaseV19UpgradeStrategy(SqlScriptLoader scriptLoader) {
        // A null loader is not rejected here; it would fail inside upgrade.
        this.scriptLoader = scriptLoader;
    }
    
    /**
     * The SQLException caught below is Android's unchecked type. Other exceptions from the loader
     * or execSQL propagate.
     */
    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try {
            // The instruction is fetched and executed in one step, directly on the SQLiteDatabase.
            database.execSQL(scriptLoader.getSqlInstruction(MICOACH_COMPLETED_WORKOUT_WORKOUT_UPLOAD_IN_PROGRESS_COLUMN));
        } catch (SQLException exception) {
            // Only logged, so the caller sees success even if the statement failed.
            LOGGER.error("Can not upgrade database to v19", exception);
        }
    }
    
}
