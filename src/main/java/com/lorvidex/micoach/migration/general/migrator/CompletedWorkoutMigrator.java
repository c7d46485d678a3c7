/*
 * Data migration step that copies the completed workouts listed by the legacy workout service into
 * the SQLite one by handing both services to GeneralMigrationService. All three services come in
 * through the injected constructor. update ignores oldVersion and returns 2, and
 * getSupportedLocalVersion reports 1.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.LegacyCompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteCompletedWorkoutService;
import com.google.inject.Inject;

/**
 * Step 1 to 2: moves the completed workouts from the legacy workout history into SQLite.
 */
public class CompletedWorkoutMigrator implements DataMigrator {

    private static final int FROM_VERSION = 1;
    private static final int TO_VERSION = 2;

    private final LegacyCompletedWorkoutService legacyService;
    private final SQLiteCompletedWorkoutService sqliteService;
    private final GeneralMigrationService migrationService;

    @Inject
    public CompletedWorkoutMigrator(LegacyCompletedWorkoutService legacyService,
            SQLiteCompletedWorkoutService sqliteService, GeneralMigrationService migrationService) {
        this.legacyService = legacyService;
        this.sqliteService = sqliteService;
        this.migrationService = migrationService;
    }

    @Override
    public int update(int oldVersion) throws DataAccessException {
        // Nothing is written when the legacy list is null or empty; a DataAccessException from
        // either service leaves update without returning 2.
        migrationService.migrate(legacyService, sqliteService);
        return TO_VERSION;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
