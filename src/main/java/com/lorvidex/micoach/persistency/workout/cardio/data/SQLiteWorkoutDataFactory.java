/*
 * Creates SQLite-backed workout data services for completed workouts and moves legacy data into
 * them when needed. createDataService builds a service and lets RoboGuice fill its injected
 * members. loadDataService does the same and then migrates legacy data into it. Migration runs
 * only when the legacy factory has data for the workout and the new service has none, and
 * legacyService.resetDatabase is called after a migration. Failures during migration and cleanup
 * are logged, not thrown.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.migration.workout.data.WorkoutDataMigrationService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.LegacyWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataCleanup;
import com.google.inject.Inject;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.ContextScopedProvider;

public class SQLiteWorkoutDataFactory implements WorkoutDataFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutDataFactory.class);
	
	private Context context;
	
	private LegacyWorkoutDataFactory legacyWorkoutDataFactory;
	
	private WorkoutDataMigrationService migrationService;
	
	private ContextScopedProvider<SQLiteWorkoutDataCleanup> workoutDataCleanupProvider;
	
	@Inject
	public SQLiteWorkoutDataFactory(Context context, LegacyWorkoutDataFactory legacyWorkoutDataFactory,
			WorkoutDataMigrationService migrationService,
			ContextScopedProvider<SQLiteWorkoutDataCleanup> workoutDataCleanupProvider) {
		// Keeps the application context rather than the given one, so the factory does not hold on
		// to a shorter-lived context.
		this.context = context.getApplicationContext();
		this.legacyWorkoutDataFactory = legacyWorkoutDataFactory;
		this.migrationService = migrationService;
		this.workoutDataCleanupProvider = workoutDataCleanupProvider;
	}

	@Override
	public WorkoutDataService createDataService(CompletedWorkout completedWorkout) throws DataAccessException {
		SQLiteWorkoutDataService service = new SQLiteWorkoutDataService(completedWorkout);
		// The service is built with new, so its injected members are filled explicitly through the
		// injector of the application context.
		RoboGuice.getInjector(context).injectMembers(service);
		return service;
	}
	
	@Override
	public WorkoutDataService loadDataService(CompletedWorkout completedWorkout) throws DataAccessException {
		WorkoutDataService service = createDataService(completedWorkout);
		migrateLegacyData(completedWorkout, service);
		return service;
	}
	
	@Override
	public boolean isDataExistsForWorkout(CompletedWorkout completedWorkout) throws DataAccessException {
        // Builds a fresh service only to ask whether it has data; no migration is attempted here.
        WorkoutDataService service = createDataService(completedWorkout);
        return service.hasData();
	}
	
	@Override
	public void cleanUpData(Set<Long> workoutTsSet) {
		try {
			SQLiteWorkoutDataCleanup workoutDataCleanup = this.workoutDataCleanupProvider.get(this.context);
			workoutDataCleanup.cleanup(workoutTsSet);
		} catch (Exception e) {
			// Any exception from obtaining or running the cleanup is logged, so callers never see
			// a cleanup failure.
			LOGGER.error("Exception while cleaning up.", e);
		}
		
	}
	
	private void migrateLegacyData(CompletedWorkout completedWorkout, WorkoutDataService newService) {
		try {
			// Checking the new service first prevents migrating twice into a workout that already
			// has SQLite data.
			if (legacyWorkoutDataFactory.isDataExistsForWorkout(completedWorkout) && !newService.hasData()) {
				WorkoutDataService legacyService = legacyWorkoutDataFactory.loadDataService(completedWorkout);
				migrationService.migrate(legacyService, newService);
				// Legacy data is reset only after migrate returns; if migration throws, the legacy
				// data stays and the error is only traced.
				legacyService.resetDatabase();
			} else {
				LOGGER.trace("Workout data does not exist for workout: {}", completedWorkout.getWorkoutTs());
			}
		} catch (DataAccessException e) {
			LOGGER.trace("Can not read workout data for migration.", e);
		} catch (Exception e) {
			LOGGER.trace("Exception while migrating.", e);
		}
	}
}
