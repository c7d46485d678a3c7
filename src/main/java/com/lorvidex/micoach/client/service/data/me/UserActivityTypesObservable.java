package com.lorvidex.micoach.client.service.data.me;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;

/**
 * The Class UserActivityTypesObservable.
 */
public abstract class UserActivityTypesObservable extends DataObservable<WorkoutHistoryStatsData>
{
}
