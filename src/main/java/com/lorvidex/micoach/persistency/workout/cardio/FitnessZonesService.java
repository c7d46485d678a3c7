/*
 * Contract for storing fitness zones: the generic entity-list operations plus removeOrphans, which
 * takes the parent completed workout and the current list of zones.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface FitnessZonesService extends EntityListService<FitnessZone> {
	
	void removeOrphans(CompletedWorkout parent, List<FitnessZone> existingFitnessZones) throws DataAccessException;

}
