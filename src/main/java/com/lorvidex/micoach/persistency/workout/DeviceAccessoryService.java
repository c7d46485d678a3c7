package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Keeps the device accessories of the user profile and of the workouts.
 */
public interface DeviceAccessoryService extends EntityListService<DeviceAccessory> {

    /**
     * Removes the accessories of the workout that are not in the given collection.
     */
    void removeOrphans(CompletedWorkout workout, Collection<DeviceAccessory> accessories) throws DataAccessException;

    /**
     * Removes the accessories of the profile that are not in the given collection.
     */
    void removeOrphans(UserProfile profile, Collection<DeviceAccessory> accessories) throws DataAccessException;
}
