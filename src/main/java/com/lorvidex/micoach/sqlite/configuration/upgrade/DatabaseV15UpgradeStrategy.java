/*
 * Brings the database to V15 in three fixed phases. ORMLite creates the
 * BatelliActivityRecordDataPoint table if it is missing. The script loader runs six SQL
 * instructions chosen by key. The sensor database updater then registers four services. Both
 * collaborators come in through the constructor.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.database.SensorDatabaseUpdater;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Upgrades Sql database to V15.
 * 
 */

public class DatabaseV15UpgradeStrategy implements SqlUpgradeStrategy {
    
    /**
     * The six keys in this class run in exactly their declaration order, and each runs once.
     */
    private static final String MICOACH_USER_PROFILE_ACTIVITY_TRACKER_ENABLED_UPDATE_KEY =
        "DatabaseV15Strategy.addUserDataActivityTrackerEnabledColumn";
    
    private static final String MICOACH_USER_PROFILE_ACTIVITY_TRACKER_GOAL_UPDATE_KEY =
        "DatabaseV15Strategy.addUserDataActivityTrackerGoalColumn";
    
    private static final String MICOACH_USER_PROFILE_ACTIVITY_TRACKER_RESET_TIME_UPDATE_KEY =
        "DatabaseV15Strategy.addUserDataActivityTrackerResetTimeColumn";
    
    private static final String MICOACH_USER_PROFILE_ACTIVITY_TRACKER_TARGET_TYPE_UPDATE_KEY =
        "DatabaseV15Strategy.addUserDataActivityTrackerTargetTypeColumn";
    
    private static final String MICOACH_NARRATION_DESCRIPTION_FILE_URL_UPDATE_KEY =
        "DatabaseV15Strategy.addNarrationDescriptionFileUrlColumn";
    
    private static final String MICOACH_COMPLETED_WORKOUT_LATEST_TS_UPDATE_KEY =
        "DatabaseV15Strategy.addLatestTsToCompletedWorkoutColumn";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV15UpgradeStrategy.class);
    
    /**
     * A single class. Its table is built from ORMLite's table configuration for that class.
     */
    @SuppressWarnings("rawtypes")
    private static final Class[] NEW_TABLES = {
    
    BatelliActivityRecordDataPoint.class
    
    };
    
    /**
     * Used for the six SQL instructions.
     */
    private SqlScriptLoader scriptLoader;
    /**
     * Used only after every SQL instruction has run.
     */
    private SensorDatabaseUpdater sensorDatabaseUpdater;
    
    /**
     * constructor.
     * 
     * @param scriptLoader the sql script loader
     * @param sensorDatabaseUpdater the sensor database updater.
     */
    public DatabaseV15UpgradeStrategy(SqlScriptLoader scriptLoader, SensorDatabaseUpdater sensorDatabaseUpdater) {
        // Neither argument is checked for null. A null updater would only fail after the table and
        // all six scripts were done.
        this.scriptLoader = scriptLoader;
        this.sensorDatabaseUpdater = sensorDatabaseUpdater;
    }
    
    /**
     * Declares DataAccessException, but a table-creation failure reaches the caller as an
     * unchecked IllegalStateException.
     */
    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        
        // A failure here is logged and rethrown, so the upgrade stops before the column scripts and
        // service registrations below. A table that already exists, as the V13 step creates it for
        // older databases, is left as it is.
        try {
            // The raw Class loop mirrors V14's; with one element, at most one table is created.
            for (@SuppressWarnings("rawtypes")
            Class c : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, c);
            }
        } catch (SQLException e) {
            LOGGER.error("Can not run create table on V15 DB upgrade", e);
            // Wrapped unchecked, so the column scripts and service registrations never run after
            // this.
            throw new IllegalStateException("Can not run create table on V15 DB upgrade", e);
        }
        
        // These use the raw SQLiteDatabase, not the connection source that created the table.
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_TRACKER_ENABLED_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_TRACKER_GOAL_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_TRACKER_RESET_TIME_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_TRACKER_TARGET_TYPE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_NARRATION_DESCRIPTION_FILE_URL_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_WORKOUT_LATEST_TS_UPDATE_KEY);
        
        // Adds four services under BATELLI_SERVICE through the sensor database updater. This runs
        // only after the table creation and all six SQL instructions.
        sensorDatabaseUpdater.addService(ProvidedService.BATELLI_SERVICE,
            ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC);
        
        // The parent service is the same each time; only the second argument changes.
        sensorDatabaseUpdater.addService(ProvidedService.BATELLI_SERVICE,
            ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS);
        
        sensorDatabaseUpdater.addService(ProvidedService.BATELLI_SERVICE,
            ProvidedService.BATELLI_ERROR);
        
        // Last registration, and the last step of the upgrade.
        sensorDatabaseUpdater.addService(ProvidedService.BATELLI_SERVICE,
            ProvidedService.BATELLI_BACKGROUND_SYNC);
    }
    
}
