/*
 * Gives SQLite list storage of activity types. All of its behaviour comes from
 * OrmListServiceHelper, bound to the ActivityType class and the shared ORM helper.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

/**
 * SQLite implementation of {@link ActivityTypeService}.
 */
public class SQLiteActivityTypeService extends OrmListServiceHelper<ActivityType> implements ActivityTypeService {

    @Inject
    public SQLiteActivityTypeService(MicoachOrmHelper helper) {
        super(ActivityType.class, helper);
    }
}
