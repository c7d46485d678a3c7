/*
 * Base for the plans data observable. It adds a cache-update hook for workouts and a subscription
 * that resets state before reading local data.
 */
package com.lorvidex.micoach.client.service.data.planchooser;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public abstract class PlansProvider extends DataObservable<PlansData>
{
    public void updateCachedData(CompletedWorkout completedWorkout)
    {
        // The single-argument form treats the workout as added, not removed.
        updateCachedData(completedWorkout, false);
    }
    
    public abstract void updateCachedData(CompletedWorkout completedWorkout, boolean wasRemoved);

    public Disposable subscribeFromLocalIgnoringLoading(Observer<PlansData> observer) 
    {
        reset();
        return subscribe(observer, false, true, false);
    }

}
