/*
 * Opens the app's SQLite file through OrmLite, builds its tables on first install and moves an
 * existing file forward through a chain of versioned upgrade steps. Android's open helper calls
 * onCreate when the file has no schema yet, and onUpgrade when the stored version is below
 * DATABASE_VERSION. onCreate creates one table per class from the EntityListFactory. onUpgrade
 * runs each step from oldVersion+1 up to newVersion in ascending order, or the
 * DefaultUpgradeStrategy for files older than version 2. The factory has to be set through
 * setEntityListFactory before the first open of a fresh install and before any create, drop or
 * clear call, because those paths use it without a null check. getDatabase caches the writable
 * database for later calls.
 */
package com.lorvidex.micoach.sqlite.configuration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataMerger;
import com.lorvidex.micoach.sensors.database.SensorDatabaseUpdater;
import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.upgrade.AssetsPropertyFile;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV10UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV11UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV12UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV13UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV14UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV15UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV16UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV17UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV18UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV19UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV20UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV21UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV22UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV23UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV24UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV25UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV26UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV27UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV28UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV29UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV30UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV5UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV6UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV7UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV8UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV9UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DefaultUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.LapMarkersUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.ReadingEventUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.SqlScriptLoader;
import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Default Micoach DB implementation
 */
public class MicoachOrmHelper extends OrmLiteSqliteOpenHelper {

    /** The Constant DATABASE_NAME. */
    public static final String DATABASE_NAME = "micoach-db.sqlite";

    // --------------------------------------
    // DATABASE VERSION CONSTANTS
    // --------------------------------------
    private static final int DATABASE_V2 = 2;
    private static final int DATABASE_V3 = 3;
    private static final int DATABASE_V4 = 4;
    private static final int DATABASE_V5 = 5;
    private static final int DATABASE_V6 = 6;
    private static final int DATABASE_V7 = 7;
    private static final int DATABASE_V8 = 8;
    private static final int DATABASE_V9 = 9;
    private static final int DATABASE_V10 = 10;
    private static final int DATABASE_V11 = 11;
    private static final int DATABASE_V12 = 12;
    private static final int DATABASE_V13 = 13;
    private static final int DATABASE_V14 = 14;
    private static final int DATABASE_V15 = 15;
    private static final int DATABASE_V16 = 16;
    private static final int DATABASE_V17 = 17;
    private static final int DATABASE_V18 = 18;
    private static final int DATABASE_V19 = 19;
    private static final int DATABASE_V20 = 20;
    private static final int DATABASE_V21 = 21;
    private static final int DATABASE_V22 = 22;
    private static final int DATABASE_V23 = 23;
    private static final int DATABASE_V24 = 24;
    private static final int DATABASE_V25 = 25;
    private static final int DATABASE_V26 = 26;
    private static final int DATABASE_V27 = 27;
    private static final int DATABASE_V28 = 28;
    private static final int DATABASE_V29 = 29;
    /**
     * Highest step handled by doUpgradeDatabase; DATABASE_VERSION points here, so adding a step
     * means a new constant, a new guarded block and moving DATABASE_VERSION.
     */
    private static final int DATABASE_V30 = 30;

    /** The Constant DATABASE_VERSION. */
    private static final int DATABASE_VERSION = DATABASE_V30;

    /**
     * Shared by the log line and the exception in onUpgrade, so both report the same text.
     */
    private static final String ERROR_UPDATING_DATABASE = "Error updating database";

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(MicoachOrmHelper.class);

    /** SQLexcuter for workout data merging */
    @Inject
    private SQLiteWorkoutDataMerger merger;

    /** The app context. */
    private Context appContext;

    /** The sql script file. */
    private AssetsPropertyFile sqlScriptFile;

    /** The entity list factory. */
    private EntityListFactory entityListFactory;

    /**
     * The database, opened once and kept for later calls.
     */
    private SQLiteDatabase database;

    /** Helper responsible for the database data migration. */
    private MigrationHelper migrationHelper;

    /**
     * Instantiates a new micoach orm helper.
     * 
     * @param context
     *            the context
     */
    @Inject
    public MicoachOrmHelper(Context context) {
        // Passing DATABASE_VERSION as the target version means that raising it makes Android call
        // onUpgrade with the file's stored version on the next open; the null cursor factory
        // selects default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Keeps the application context rather than the caller's, so a held Activity is not
        // retained; it is later used to reach the RoboGuice injector in the version 15 and 17
        // steps.
        appContext = context.getApplicationContext();
        // Asset-backed property file that getScriptLoader wraps in a new SqlScriptLoader for each
        // upgrade.
        sqlScriptFile = new AssetsPropertyFile(context);
        // Built with two null arguments; onCreate relies on it to reset the migration version for
        // a brand-new database.
        migrationHelper = new MigrationHelper(context, null, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Android's open helper runs onCreate inside a transaction and stores the version only
        // after it returns, so a throw here rolls the schema back and the next open runs onCreate
        // again.
        try {
            LOGGER.info("Database onCreate.");
            // The migration version is reset before any table exists, so a fresh install does not
            // inherit migration state from an earlier database.
            migrationHelper.resetVersion();
            createTables(connectionSource);
        } catch (SQLException e) {
            LOGGER.error("Can not create database", e);
            // The SQLException is turned into an unchecked exception because onCreate's signature
            // cannot throw it; the failure then surfaces from the open call.
            throw new IllegalStateException("Databases can not be created.", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource, int, int)
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // Runs inside the open helper's transaction, so a throw leaves the stored version at
        // oldVersion and the whole chain is retried from there on the next open.
        try {
            LOGGER.info("Database onUpgrade.");
            doUpgradeDatabase(database, connectionSource, oldVersion, newVersion);
        } catch (DataAccessException e) {
            LOGGER.error(ERROR_UPDATING_DATABASE);
            throw new IllegalStateException(ERROR_UPDATING_DATABASE);
        }
    }

    /**
     * Do upgrade database.
     * 
     * @param database
     *            the database
     * @param connectionSource
     *            the connection source
     * @param oldVersion
     *            the old version
     * @param newVersion
     *            the new version
     */
    private void doUpgradeDatabase(SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion) throws DataAccessException {
        // oldVersion 0 goes to onCreate rather than here, so the else branch in practice serves
        // files at version 1. Every guard below runs a step when newVersion is at least that step
        // and oldVersion is below it. For example, old 27 and new 30 runs the steps for 28, 29 and
        // 30 in that order and skips all earlier blocks. The blocks must stay in ascending order,
        // since each step expects the schema left by the one before it.
        if (oldVersion >= 2) {
            // One loader is shared by all steps; if it cannot be built, the IllegalStateException
            // is thrown before any step has changed the database.
            SqlScriptLoader scriptLoader = getScriptLoader();

            // from 2 to 3
            if ((newVersion >= 3) && (oldVersion <= 2)) {
                // First step in the chain, run only for files stored at version 2.
                new LapMarkersUpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 3 to 4
            if ((newVersion >= 4) && (oldVersion <= 3)) {
                new ReadingEventUpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 4 to 5
            if ((newVersion >= 5) && (oldVersion <= 4)) {
                // This step is built without the script loader, unlike most others; the same holds
                // for the steps to 7, 16 and 26.
                new DatabaseV5UpgradeStrategy().upgrade(database,
                        connectionSource);
            }

            // from 5 to 6
            if ((newVersion >= 6) && (oldVersion <= 5)) {
                new DatabaseV6UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 6 to 7
            if ((newVersion >= 7) && (oldVersion <= 6)) {
                new DatabaseV7UpgradeStrategy().upgrade(database,
                        connectionSource);
            }

            // from 7 to 8
            if ((newVersion >= 8) && (oldVersion <= 7)) {
                new DatabaseV8UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 8 to 9
            if ((newVersion >= 9) && (oldVersion <= 8)) {
                new DatabaseV9UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 9 to 10
            if ((newVersion >= 10) && (oldVersion <= 9)) {
                new DatabaseV10UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 10 to 11
            if ((newVersion >= 11) && (oldVersion <= 10)) {
                new DatabaseV11UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 11 to 12
            if ((newVersion >= 12) && (oldVersion <= 11)) {
                new DatabaseV12UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 12 to 13
            if ((newVersion >= 13) && (oldVersion <= 12)) {
                new DatabaseV13UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 13 to 14
            if ((newVersion >= 14) && (oldVersion <= 13)) {
                new DatabaseV14UpgradeStrategy(scriptLoader).upgrade(database,
                        connectionSource);
            }

            // from 14 to 15
            if ((newVersion >= 15) && (oldVersion <= 14)) {

                // Here we have to provide the sensor updater
                SensorDatabaseUpdater dbSensorUpdater =
                        RoboGuice.getInjector(appContext).getInstance(SensorDatabaseUpdater.class);

                // The sensor updater is fetched from the application's injector only when this
                // step actually runs, because this helper does not keep one itself.
                new DatabaseV15UpgradeStrategy(scriptLoader, dbSensorUpdater).upgrade(database,
                        connectionSource);
            }

            // from 15 to 16
            if ((newVersion >= 16) && (oldVersion <= 15)) {
                new DatabaseV16UpgradeStrategy().upgrade(database, connectionSource);
            }

            // from 16 to 17
            if ((newVersion >= 17) && (oldVersion <= 16)) {

                // Here we have to provide the sensor updater
                SensorDatabaseUpdater dbSensorUpdater =
                        RoboGuice.getInjector(appContext).getInstance(SensorDatabaseUpdater.class);

                // Fetches a fresh sensor updater the same way as the version 15 step; an upgrade
                // that spans both steps looks it up twice.
                new DatabaseV17UpgradeStrategy(scriptLoader, dbSensorUpdater).upgrade(database, connectionSource);
            }
            // from 17 to 18
            if ((newVersion >= 18) && (oldVersion <= 17)) {
                new DatabaseV18UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 18 to 19
            if ((newVersion >= 19) && (oldVersion <= 18)) {
                new DatabaseV19UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 19 to 20
            if ((newVersion >= 20) && (oldVersion <= 19)) {
                new DatabaseV20UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 20 to 21
            if ((newVersion >= 21) && (oldVersion <= 20)) {
                new DatabaseV21UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 21 to 22
            if ((newVersion >= 22) && (oldVersion <= 21)) {
                new DatabaseV22UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 22 to 23
            if ((newVersion >= 23) && (oldVersion <= 22)) {
                new DatabaseV23UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 23 to 24
            if ((newVersion >= 24) && (oldVersion <= 23)) {
                new DatabaseV24UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 24 to 25
            if ((newVersion >= 25) && (oldVersion <= 24)) {
                new DatabaseV25UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 25 to 26
            if ((newVersion >= 26) && (oldVersion <= 25)) {
                new DatabaseV26UpgradeStrategy().upgrade(database, connectionSource);
            }
            // from 26 to 27
            if ((newVersion >= 27) && (oldVersion <= 26)) {
                new DatabaseV27UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // from 27 to 28
            if ((newVersion >= 28) && (oldVersion <= 27)) {
                new DatabaseV28UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }

            // from 28 to 29
            if ((newVersion >= 29) && (oldVersion <= 28)) {
                new DatabaseV29UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }

            // from 29 to 30
            if ((newVersion >= 30) && (oldVersion <= 29)) {
                // Last step in the chain; a DATABASE_VERSION above 30 would need a further guarded
                // block here, otherwise files are stamped with the new version without any schema
                // change.
                new DatabaseV30UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }

        } else {
            // Receives this helper instead of a script loader; no loader is built on this path, so
            // a missing script asset cannot fail it.
            new DefaultUpgradeStrategy(this).upgrade(database,
                    connectionSource);
        }
    }

    /**
     * Gets the script loader.
     * 
     * @return the script loader
     */
    private SqlScriptLoader getScriptLoader() {

        // A new loader is built on every call. Any exception, checked or unchecked, becomes an
        // IllegalStateException carrying the cause, and onUpgrade does not catch that type, so it
        // aborts the open.
        try {
            return new SqlScriptLoader(sqlScriptFile);
        } catch (Exception e) {
            LOGGER.error("Can not upgrade database, scriptLoader could not be initalized", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the entity list factory.
     * 
     * @param entityListFactory
     *            the new entity list factory
     */
    public void setEntityListFactory(EntityListFactory entityListFactory) {
        // Must run before the first open of a fresh install, because onCreate calls createTables,
        // which reads this field with no null check.
        this.entityListFactory = entityListFactory;
    }

    /**
     * Gets the workout event dao.
     * 
     * @param <T>
     *            the generic type
     * @param clazz
     *            the clazz
     * @return the workout event dao
     * @throws SQLException
     *             the SQL exception
     */
    public <T extends WorkoutEvent> Dao<T, Integer> getWorkoutEventDao(Class<T> clazz) throws SQLException {
        // Narrows getDao to WorkoutEvent subclasses with Integer ids, so callers get a typed DAO
        // without casting.
        return getDao(clazz);
    }

    /**
     * Drop tables.
     * 
     * @param connectionSource
     *            the connection source
     * @throws SQLException
     *             the SQL exception
     */
    public void dropTables(ConnectionSource connectionSource) throws SQLException {
        // Drops are issued in list order.
        List<Class<?>> classes = entityListFactory.getEntityClasses();
        for (Class<?> clazz : classes) {
            // With ignoreErrors false, the first table that cannot be dropped throws SQLException,
            // and the classes after it in the list keep their tables.
            TableUtils.dropTable(connectionSource, clazz, false);
        }
    }

    /**
     * Creates the tables.
     * 
     * @param connectionSource
     *            the connection source
     * @throws SQLException
     *             the SQL exception
     */
    public void createTables(ConnectionSource connectionSource) throws SQLException {
        // Tables are created in list order; createTable, unlike createTableIfNotExists, throws
        // when a table already exists.
        List<Class<?>> classes = entityListFactory.getEntityClasses();
        for (Class<?> clazz : classes) {
            LOGGER.debug("Creating table: {}", clazz.getSimpleName());
            // A failure here stops the loop, so the classes later in the list get no table; inside
            // onCreate the surrounding transaction rolls back the earlier ones.
            TableUtils.createTable(connectionSource, clazz);
        }
    }

    /**
     * Gets the workout data merger.
     * 
     * @return the workout data merger
     */
    public SQLiteWorkoutDataMerger getWorkoutDataMerger() {
        // The merger is set by field injection, so it is non-null only when Guice created or
        // injected this instance; an instance made with plain new returns null here.
        return merger;
    }

    /**
     * Clear data.
     */
    public void clearData() {
        // Tables and schema stay in place; only rows are removed, one table at a time in list
        // order.
        try {
            List<Class<?>> classes = entityListFactory.getEntityClasses();
            for (Class<?> clazz : classes) {
                // A delete builder with no where clause removes every row of the table for that
                // class.
                getDao(clazz).deleteBuilder().delete();
            }
        } catch (SQLException e) {
            // The exception is logged and swallowed, so tables after the failing class keep their
            // rows and the caller gets no signal that clearing stopped early.
            LOGGER.error("Can not clear database", e);
        }
    }

    /**
     * Gets the writable database, opening it on the first call.
     * 
     * @return the database
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized so two threads cannot both open the database on first use; that first
        // getWritableDatabase call can itself trigger onCreate or onUpgrade.
        if (database == null) {
            database = this.getWritableDatabase();
        }
        // Later calls return the cached instance without asking the helper again.
        return database;
    }
}
