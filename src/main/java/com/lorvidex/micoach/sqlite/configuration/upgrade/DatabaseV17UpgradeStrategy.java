/*
 * Moves the database to V17 in two steps. It executes one SQL instruction fetched by key, then
 * registers BATELLI_GET_TIME under BATELLI_SERVICE through the sensor database updater. The
 * service is registered even when the SQL step fails.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.database.SensorDatabaseUpdater;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Upgrades Sql database to V17.
 * 
 */
public class DatabaseV17UpgradeStrategy implements SqlUpgradeStrategy {
    
    /**
     * The key whose SQL text the loader returns for execution.
     */
    private static final String MICOACH_COMPLETED_WORKOUT_SAVE_CONFIRMED_UPDATE_KEY =
        "DatabaseV17Strategy.addSaveConfirmedToCompletedWorkoutColumn";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV17UpgradeStrategy.class);
    private SqlScriptLoader scriptLoader;
    private SensorDatabaseUpdater sensorDatabaseUpdater;
    
    /**
     * constructor.
     * 
     * @param scriptLoader the sql script loader
     * @param sensorDatabaseUpdater the sensor database updater
     */
    public DatabaseV17UpgradeStrategy(SqlScriptLoader scriptLoader, SensorDatabaseUpdater sensorDatabaseUpdater) {
        this.scriptLoader = scriptLoader;
        this.sensorDatabaseUpdater = sensorDatabaseUpdater;
    }
    
    /**
     * The SQLException caught here is Android's unchecked one, not the java.sql type used by V14
     * to V16.
     */
    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try {
            // This fetches the SQL text and executes it directly, instead of calling
            // runSqlInstruction as V14 and V15 do.
            database.execSQL(scriptLoader.getSqlInstruction(MICOACH_COMPLETED_WORKOUT_SAVE_CONFIRMED_UPDATE_KEY));
        } catch (SQLException exception) {
            // Only logged. The method goes on and returns normally.
            LOGGER.error("Can not upgrade database to v17", exception);
        }
        
        // Runs whether or not the SQL step succeeded.
        sensorDatabaseUpdater.addService(ProvidedService.BATELLI_SERVICE,
            ProvidedService.BATELLI_GET_TIME);
    }
    
}
