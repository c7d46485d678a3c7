/*
 * Converts each stored completed workout's bit-flag state integer into a WorkoutStatus value,
 * lifting local data from version 5 to 6. update loads every entity from the service and rewrites
 * its status and save-confirmed flag. It then writes the whole list back with one updateList call.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutStatusMigrator implements DataMigrator {
	private static final int FROM_VERSION = 5;
	private static final int TO_VERSION = 6;

	private static final Logger LOGGER = LoggerFactory
	        .getLogger(CompletedWorkoutStatusMigrator.class);
	/**
	 * Bit flags tested against getWorkoutState. The upload bit is checked first, so it wins when
	 * both bits are set.
	 */
	private static final int WORKOUT_COMPLETE_MASK = 1;
	private static final int WORKOUT_UPLOAD_MASK = 2;

	/**
	 * CompletedWorkoutService.
	 */
	private CompletedWorkoutService service;

	/**
	 * Default constructor for injection.
	 *
	 * @param service
	 *            auto-injected SQLite service
	 */
	@Inject
	public CompletedWorkoutStatusMigrator(CompletedWorkoutService service) {
		this.service = service;
	}

	@Override
	public int update(int oldVersion) throws DataAccessException {
		List<CompletedWorkout> data = service.listEntities();

		for (CompletedWorkout entity : data) {
			WorkoutStatus convertedState = convertWorkoutState(entity);
			entity.setWorkoutStatus(convertedState);
			// Only a SAVED result marks the save as confirmed. SYNCRONIZED, or a kept prior
			// status, sets the flag to false.
			entity.setSaveConfirmed(convertedState == WorkoutStatus.SAVED);
		}

		service.updateList(data);

		return TO_VERSION;
	}

	/**
	 * The existing status is the fallback. State 3 (both bits) gives SYNCRONIZED, state 1 gives
	 * SAVED, and state 0 keeps whatever status the entity already had.
	 */
	private WorkoutStatus convertWorkoutState(CompletedWorkout entity) {
		WorkoutStatus ret = entity.getWorkoutStatus();

		int states = entity.getWorkoutState();
		if ((states & WORKOUT_UPLOAD_MASK) != 0) {
			ret = WorkoutStatus.SYNCRONIZED;
		} else if ((states & WORKOUT_COMPLETE_MASK) != 0) {
			ret = WorkoutStatus.SAVED;
		}
		LOGGER.debug("State: {} migrated to {}", states, ret);
		return ret;
	}

	@Override
	public int getSupportedLocalVersion() {
		return FROM_VERSION;
	}
}
