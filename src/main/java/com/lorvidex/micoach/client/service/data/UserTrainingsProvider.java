/*
 * Observable source of user trainings data; subclasses must adjust their cached copy when a
 * completed workout is added or removed.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public abstract class UserTrainingsProvider extends DataObservable< UserTrainingsData >
{

    public abstract void updateCachedWorkout( CompletedWorkout completedWorkout, boolean workoutRemoved );

}
