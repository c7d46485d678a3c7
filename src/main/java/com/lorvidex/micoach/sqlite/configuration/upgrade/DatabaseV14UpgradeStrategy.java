/*
 * Brings a database to the V14 schema in two phases. First, ORMLite creates any of four entity
 * tables that are missing, through the connection source. Then the script loader runs 33 SQL
 * instructions against the raw SQLiteDatabase, each one chosen by a key constant declared here,
 * and each key is used once. The only state is the loader passed to the constructor.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementAsset;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * DatabaseV14 upgrade strategy.
 * 
 */
public class DatabaseV14UpgradeStrategy implements SqlUpgradeStrategy {
    
    /**
     * Each constant is a key, not SQL: upgrade hands it to the script loader, which chooses the
     * instruction. The loader receives the string value, not the constant name, so editing a value
     * changes which instruction runs.
     */
    private static final String MICOACH_USER_PROFILE_ACTIVITY_LEVEL_UPDATE_KEY =
        "DatabaseV14Strategy.addUserDataActivityLevelColumn";
    
    private static final String MICOACH_USER_PROFILE_ACTIVITY_LEVEL_DESCRIPTION_UPDATE_KEY =
        "DatabaseV14Strategy.addUserDataActivityLevelDescriptionColumn";
    
    /**
     * The four SF entry keys run as one block, 18th to 21st, after the scheduled-workout keys, in
     * this order: MICAOCH_SF_EQUIPEMNT_ENTRY_IMAGE_URL_COLUMN,
     * MICOACH_SF_EQUIPMENT_ENTRY_WORKOUT_ID_COLUMN, gender, movement id.
     */
    private static final String MICOACH_SF_MEDIA_URL_ENTRY_GENDER_COLUMN =
        "DatabaseV14Strategy.addGenderColumn";
    
    private static final String MICOACH_SF_EQUIPMENT_ENTRY_WORKOUT_ID_COLUMN =
        "DatabaseV14Strategy.addWorkoutIdColumn";
    
    private static final String MICOACH_SF_MEDIA_ULR_ENTRY_MOVEMENT_ID_COLUMN =
        "DatabaseV14Strategy.addMovementIdColumn";
    
    /**
     * Declared sixth but runs third, just before the three completed-workout keys.
     */
    private static final String MICOACH_MOVEMENT_SET_MOVEMENT_INFO_UPDATE_KEY =
        "DatabaseV14Strategy.addSfMovementInfoColumn";
    
    private static final String MICAOCH_SF_EQUIPEMNT_ENTRY_IMAGE_URL_COLUMN =
        "DatabaseV14Strategy.addImageUrlColumn";
    
    /**
     * These three completed-workout keys run back to back, fourth to sixth, in declaration order.
     */
    private static final String MICOACH_COMPLETED_WORKOUT_SCORE_UPDATE_KEY =
        "DatabaseV14Strategy.addWorkoutScoreColumn";
    
    private static final String MICOACH_COMPLETED_WORKOUT_TOTAL_WEIGHT_UPDATE_KEY =
        "DatabaseV14Strategy.addTotalWeightLiftedColumn";
    
    private static final String MICOACH_COMPLETED_WORKOUT_IS_VALID_UPDATE_KEY =
        "DatabaseV14Strategy.addIsValidDataColumn";
    
    /**
     * The three interval-definition keys run seventh to ninth, in declaration order.
     */
    private static final String MICOACH_INTERVAL_DEFINITION_ADD_TARGET_ZONE_UPDATE_KEY =
        "DatabaseV14Strategy.addTargetZoneTypeColumn";
    
    private static final String MICOACH_INTERVAL_DEFINITION_ADD_TARGET_UPDATE_KEY =
        "DatabaseV14Strategy.addTargetColumn";
    
    private static final String MICOACH_INTERVAL_DEFINITION_ADD_TARGET_TYPE_UPDATE_KEY =
        "DatabaseV14Strategy.addTargetTypeColumn";
    
    /**
     * The keys from here through MICOACH_COMPLETED_SCHEDULED_WORKOUT_ID_UPDATE_KEY run tenth to
     * seventeenth, in exactly their declaration order.
     */
    private static final String MICOACH_INTERVAL_WORKOUTS_V3_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addIntervalWorkoutsV3IdColumn";
    
    private static final String MICOACH_SF_WORKOUTS_V3_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addSfWorkoutsV3IdColumn";
    
    private static final String MICOACH_PLANS_TRAINING_ID_KEY =
        "DatabaseV14Strategy.addPlansTrainingIdColumn";
    
    private static final String MICOACH_PLANS_V3_PLAN_ID_KEY =
        "DatabaseV14Strategy.addPlansV3PlanIdColumn";
    
    private static final String MICOACH_COMPLETED_TRAINING_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addTrainingIdColumn";
    
    private static final String MICOACH_INTERVAL_SCHEDULE_WORKOUT_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addIntervalWorkoutsScheduledWorkoutIdColumn";
    
    private static final String MICOACH_SF_WORKOUTS_SCHEDULE_WORKOUT_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addSfWorkoutsScheduledWorkoutIdColumn";
    
    private static final String MICOACH_COMPLETED_SCHEDULED_WORKOUT_ID_UPDATE_KEY =
        "DatabaseV14Strategy.addScheduledWorkoutIdColumn";
    
    /**
     * The two history-stats keys run 22nd and 23rd, directly after the SF entry block.
     */
    private static final String MICOACH_WORKOUT_HISTORY_STATS_DATA_PACE_UPDATE_KEY =
        "DatabaseV14Strategy.addWorkoutHistoryStatsDataPaceColumn";
    
    private static final String MICOACH_WORKOUT_HISTORY_STATS_DATA_NUMOFWORKOUTSWITHPACE_UPDATE_KEY =
        "DatabaseV14Strategy.addWorkoutHistoryStatsDataNumOfWorkoutsWithPaceColumn";
    
    /**
     * Runs 24th. The two count keys that follow run with their declared order swapped.
     */
    private static final String MICOACH_BASE_PLAN_TRAINING_DATA_UPDATE_KEY =
        "DatabaseV14Strategy.addTrainingDataColumn";
    
    private static final String MICOACH_BASE_PLAN_WORKOUTS_COUNT_UPDATE_KEY =
        "DatabaseV14Strategy.addPlansWorkoutsCountColumn";
    
    private static final String MICOACH_BASE_PLAN_COMPLETED_WORKOUTS_COUNT_UPDATE_KEY =
        "DatabaseV14Strategy.addPlansCompletedWorkoutsCountColumn";
    
    /**
     * The four lap-marker keys run 27th to 30th, in declaration order.
     */
    private static final String MICOACH_LAP_MARKER_DISTANCE_UPDATE_KEY =
        "DatabaseV14Strategy.addLapMarkerDistanceColumn";
    
    private static final String MICOACH_LAP_MARKER_AVGSPEED_UPDATE_KEY =
        "DatabaseV14Strategy.addLapMarkerAvgSpeedColumn";
    
    private static final String MICOACH_LAP_MARKER_AVGHEARTRATE_UPDATE_KEY =
        "DatabaseV14Strategy.addLapMarkerAvgHeartRateColumn";
    
    private static final String MICOACH_LAP_MARKER_TIMEFROMSTART_UPDATE_KEY =
        "DatabaseV14Strategy.addLapMarkerTimeFromStartColumn";
    
    /**
     * These last three keys run 31st to 33rd. MICOACH_WORKOUT_STATISTIC_AVG_PACE is the final step
     * of the upgrade.
     */
    private static final String MICOACH_WORKOUT_HISTORY_STATS_USER_ACTIVITIES =
        "DatabaseV14Strategy.addUserActivities";
    
    private static final String MICOACH_WORKOUT_STATISTIC_TOTALALTITUDEGAIN =
        "DatabaseV14Strategy.addTotalAltitudeGain";
    private static final String MICOACH_WORKOUT_STATISTIC_AVG_PACE =
        "DatabaseV14Strategy.addAvgPaceColumn";
    
    /**
     * This uses ORMLite's logger facade, not the slf4j logger used by AssetsPropertyFile.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV14UpgradeStrategy.class);
    
    /**
     * ORMLite builds each CREATE TABLE from the class's own table configuration. Tables are tried
     * in array order, so adding a class here is all it takes for upgrade to create its table.
     */
    @SuppressWarnings("rawtypes")
    private static final Class[] NEW_TABLES = {
        
        FitnessZone.class,
        SfMovementAsset.class,
        GearDescription.class,
        BasePlanTraining.class
                                                                            
    };
    
    /** sql script loader. **/
    private SqlScriptLoader scriptLoader;
    
    /**
     * constructor.
     * 
     * @param scriptLoader the sql script loader
     */
    public DatabaseV14UpgradeStrategy(SqlScriptLoader scriptLoader) {
        // A null loader is not rejected here. It would fail with a NullPointerException at the
        // first runSqlInstruction, after the tables have already been created.
        this.scriptLoader = scriptLoader;
    }
    
    /**
     * Creates the V14 tables, then adds the new columns one instruction at a time. A
     * table-creation failure is logged and rethrown, so the method does not return normally with
     * part of the schema missing.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource)
        throws DataAccessException {
        
        // One try around the whole loop: the first createTable that throws stops the upgrade,
        // and the column scripts below do not run.
        try {
            // The raw Class element goes to a generic ORMLite method, which is what the
            // method-level unchecked suppression covers.
            for (@SuppressWarnings("rawtypes") Class c : NEW_TABLES) {
                // Tables that already exist are left as they are, so this step is repeatable on a
                // database that already has these tables.
                TableUtils.createTableIfNotExists(connectionSource, c);
            }
        } catch (SQLException e) {
            // Logged with the cause before it is wrapped.
            LOGGER.error("Can not run create table on V14 DB upgrade", e);
            // IllegalStateException is unchecked, so it passes through the declared
            // DataAccessException. A caller that catches only DataAccessException will not stop
            // it.
            throw new IllegalStateException("Can not run create table on V14 DB upgrade", e);
        }
        
        // Runs only after table creation succeeded. The order differs from the
        // order of declaration; for example, the completed-workouts count runs before the workouts
        // count.
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_LEVEL_UPDATE_KEY);
        // From here on, every step uses the raw SQLiteDatabase handle, not the ORMLite connection
        // source that created the tables.
        scriptLoader.runSqlInstruction(database, MICOACH_USER_PROFILE_ACTIVITY_LEVEL_DESCRIPTION_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_MOVEMENT_SET_MOVEMENT_INFO_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_WORKOUT_SCORE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_WORKOUT_TOTAL_WEIGHT_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_WORKOUT_IS_VALID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_DEFINITION_ADD_TARGET_ZONE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_DEFINITION_ADD_TARGET_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_DEFINITION_ADD_TARGET_TYPE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_WORKOUTS_V3_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_WORKOUTS_V3_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_PLANS_TRAINING_ID_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_PLANS_V3_PLAN_ID_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_TRAINING_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_INTERVAL_SCHEDULE_WORKOUT_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_WORKOUTS_SCHEDULE_WORKOUT_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_COMPLETED_SCHEDULED_WORKOUT_ID_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICAOCH_SF_EQUIPEMNT_ENTRY_IMAGE_URL_COLUMN);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_EQUIPMENT_ENTRY_WORKOUT_ID_COLUMN);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_MEDIA_URL_ENTRY_GENDER_COLUMN);
        scriptLoader.runSqlInstruction(database, MICOACH_SF_MEDIA_ULR_ENTRY_MOVEMENT_ID_COLUMN);
        scriptLoader.runSqlInstruction(database, MICOACH_WORKOUT_HISTORY_STATS_DATA_PACE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_WORKOUT_HISTORY_STATS_DATA_NUMOFWORKOUTSWITHPACE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_BASE_PLAN_TRAINING_DATA_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_BASE_PLAN_COMPLETED_WORKOUTS_COUNT_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_BASE_PLAN_WORKOUTS_COUNT_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_LAP_MARKER_DISTANCE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_LAP_MARKER_AVGSPEED_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_LAP_MARKER_AVGHEARTRATE_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_LAP_MARKER_TIMEFROMSTART_UPDATE_KEY);
        scriptLoader.runSqlInstruction(database, MICOACH_WORKOUT_HISTORY_STATS_USER_ACTIVITIES);
        scriptLoader.runSqlInstruction(database, MICOACH_WORKOUT_STATISTIC_TOTALALTITUDEGAIN);
        scriptLoader.runSqlInstruction(database, MICOACH_WORKOUT_STATISTIC_AVG_PACE);
    }
}
