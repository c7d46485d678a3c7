/*
 * Stores device accessories in SQLite through the inherited list operations, and prunes the
 * accessories that no longer belong to a workout or a profile. Both removeOrphans overloads call
 * the same inherited helper and differ only in which parent column they match.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * SQLite implementation of {@link DeviceAccessoryService}.
 */
public class SQLiteDeviceAccessoryService extends OrmListServiceHelper<DeviceAccessory> implements
        DeviceAccessoryService {

    @Inject
    public SQLiteDeviceAccessoryService(MicoachOrmHelper helper) {
        super(DeviceAccessory.class, helper);
    }

    @Override
    public void removeOrphans(CompletedWorkout workout, Collection<DeviceAccessory> accessories)
            throws DataAccessException {
        // The parent is matched on the workout column, and the accessories to keep are matched by
        // their id column.
        removeOrphans(DeviceAccessory.COLUMN_PARENT_WORKOUT, workout, DeviceAccessory.COLUMN_ID, accessories);
    }

    @Override
    public void removeOrphans(UserProfile profile, Collection<DeviceAccessory> accessories)
            throws DataAccessException {
        // Same pruning, but matched on the profile column instead of the workout column.
        removeOrphans(DeviceAccessory.COLUMN_PARENT_PROFILE, profile, DeviceAccessory.COLUMN_ID, accessories);
    }
}
