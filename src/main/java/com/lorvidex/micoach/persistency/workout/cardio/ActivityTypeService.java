package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.EntityListService;

/**
 * Keeps the activity types of the global settings.
 */
public interface ActivityTypeService extends EntityListService<ActivityType> {
}
