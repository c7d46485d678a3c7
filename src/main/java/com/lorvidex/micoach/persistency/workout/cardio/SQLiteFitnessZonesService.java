/*
 * Stores fitness zones in SQLite through the ORM list helper. Orphan removal is handed to the
 * helper along with the field names for the parent link and for the key.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.List;

public class SQLiteFitnessZonesService extends OrmListServiceHelper<FitnessZone> implements FitnessZonesService {
	
	@Inject
	public SQLiteFitnessZonesService(MicoachOrmHelper dbHelper) {
		// Binds the helper to the FitnessZone entity and the injected ORM database helper.
		super(FitnessZone.class, dbHelper);
	}

	@Override
	public void removeOrphans(CompletedWorkout parent, List<FitnessZone> existingFitnessZones) throws DataAccessException {
		removeOrphans("parentCompletedWorkout", parent, "id", existingFitnessZones);
	}
}
