/*
 * Abstract observable source of FocusData; subclasses must update their cached data from a
 * completed workout and an increment flag.
 */
package com.lorvidex.micoach.client.data.focus;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public abstract class RunningFocusProviderService extends DataObservable<FocusData> {
    public abstract void updateCachedData(CompletedWorkout completedWorkout, boolean increment);
}
