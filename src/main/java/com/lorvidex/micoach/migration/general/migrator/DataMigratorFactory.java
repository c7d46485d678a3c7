/*
 * Maps a stored data-model version to the migrator that lifts data out of it. Versions 0 through 7
 * each get one migrator class, built on demand from a context-scoped provider against the
 * application context. MigrationHelper calls getMigrator in a loop and feeds each migrator's
 * returned version back in as the next argument. It turns a null result into a
 * DataAccessException, so a version with no branch stops the migration. A new data version needs a
 * provider here, a branch in getMigrator and a higher CURRENT_VERSION in MigrationHelper.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.google.inject.Inject;

import roboguice.inject.ContextScopedProvider;

/**
 * Factory which provides the migrator for a specified local version (data
 * model).
 */
public class DataMigratorFactory {

	/**
	 * The application context is kept rather than the injected one, so every provider call uses
	 * the same long-lived context no matter which component built the factory.
	 */
	private final Context appContext;
	/**
	 * Providers delay construction, so a migrator and the services injected into it are only
	 * created once the loop reaches its version.
	 */
	private final ContextScopedProvider<InitialGeneralMigrator> initialMigratorProvider;
	private final ContextScopedProvider<CompletedWorkoutMigrator> completedWorkoutMigratorProvider;
	private final ContextScopedProvider<SQLiteV3Migrator> workoutMigratorProvider;
	private final ContextScopedProvider<RunScoreMigartor> runScoreMigratorProvider;
	private final ContextScopedProvider<SensorSeviceIdMigrator> sensorSeviceIdMigratorProvider;
	private final ContextScopedProvider<CompletedWorkoutStatusMigrator> completedWorkouStatustMigratorProvider;
	private final ContextScopedProvider<ScheduledWorkoutsMigrator> scheduledWorkoutsMigratorProvider;
	private final ContextScopedProvider<WorkoutMovementsMigrator> workoutMovementsMigratorProvider;

	@Inject
	public DataMigratorFactory(Context context,
	        ContextScopedProvider<InitialGeneralMigrator> initialMigratorProvider,
	        ContextScopedProvider<CompletedWorkoutMigrator> completedWorkoutMigratorProvider,
	        ContextScopedProvider<SQLiteV3Migrator> workoutMigratorProvider,
	        ContextScopedProvider<RunScoreMigartor> runScoreMigratorProvider,
	        ContextScopedProvider<SensorSeviceIdMigrator> sensorSeviceIdMigratorProvider,
	        ContextScopedProvider<CompletedWorkoutStatusMigrator> completedWorkouStatustMigratorProvider,
	        ContextScopedProvider<ScheduledWorkoutsMigrator> scheduledWorkoutsMigratorProvider,
	        ContextScopedProvider<WorkoutMovementsMigrator> workoutMovementsMigratorProvider) {
		this.appContext = context.getApplicationContext();
		this.initialMigratorProvider = initialMigratorProvider;
		this.completedWorkoutMigratorProvider = completedWorkoutMigratorProvider;
		this.workoutMigratorProvider = workoutMigratorProvider;
		this.runScoreMigratorProvider = runScoreMigratorProvider;
		this.sensorSeviceIdMigratorProvider = sensorSeviceIdMigratorProvider;
		this.completedWorkouStatustMigratorProvider = completedWorkouStatustMigratorProvider;
		this.scheduledWorkoutsMigratorProvider = scheduledWorkoutsMigratorProvider;
		this.workoutMovementsMigratorProvider = workoutMovementsMigratorProvider;
	}

	/**
	 * Provides a migrator to be used for a specified local version.
	 *
	 * @param localVersion
	 *            local version to use a migrator for.
	 * @return an instance of migrator or null if no migrator is needed.
	 */
	public DataMigrator getMigrator(int localVersion) {

		// Stays null for any version without a branch, for example 8 or a negative number.
		DataMigrator migrator = null;

		// Each branch returns the migrator that starts at that version. For example, 5 yields
		// CompletedWorkoutStatusMigrator, which returns 6, so the caller's next request is for
		// version 6 and gets ScheduledWorkoutsMigrator.
		if (localVersion == MigrationHelper.INITIAL_VERSION) {
            migrator = initialMigratorProvider.get(appContext);
        } else if (localVersion == MigrationHelper.VERSION_1) {
            migrator = completedWorkoutMigratorProvider.get(appContext);
        } else if (localVersion == MigrationHelper.VERSION_2) {
			migrator = workoutMigratorProvider.get(appContext);
		} else if (localVersion == MigrationHelper.VERSION_3) {
			migrator = runScoreMigratorProvider.get(appContext);
		} else if (localVersion == MigrationHelper.VERSION_4) {
			migrator = sensorSeviceIdMigratorProvider.get(appContext);
		} else if (localVersion == MigrationHelper.VERSION_5) {
			migrator = completedWorkouStatustMigratorProvider.get(appContext);
		} else if (localVersion == MigrationHelper.VERSION_6) {
			migrator = scheduledWorkoutsMigratorProvider.get(appContext);
		} else if (localVersion == MigrationHelper.VERSION_7) {
			migrator = workoutMovementsMigratorProvider.get(appContext);
		}

		return migrator;
	}
}
