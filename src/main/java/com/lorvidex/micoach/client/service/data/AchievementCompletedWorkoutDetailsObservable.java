/*
 * Narrows the completed-workout details observable to one workout id for the achievement detail
 * screen. The constructor fixes the activity type to NONE. Cached details are handed out only when
 * their workout id matches the one given here. Subscribing always goes through the parent's
 * four-argument overload with every flag false.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

/**
 * Subclass of CompletedWorkoutDetailsObservable to be used in Achievement detail screen. Cached data is only
 * returned when it belongs to the requested completed workout id.
 */
public class AchievementCompletedWorkoutDetailsObservable extends CompletedWorkoutDetailsObservable {

    private final int completedWorkoutId;

    public AchievementCompletedWorkoutDetailsObservable(Context context, int completedWorkoutId,
            CompletedWorkoutHistoryProviderService historyProviderService) {
        super(context, 1, completedWorkoutId, ActivityTypeId.NONE.getId(), historyProviderService);
        this.completedWorkoutId = completedWorkoutId;
    }

    @Override
    protected CompletedWorkoutDetailsData getCachedData() {
        // Starts from the parent's already filtered cache; a null there stays null.
        CompletedWorkoutDetailsData completedWorkoutDetailsData = super.getCachedData();

        if (completedWorkoutDetailsData == null) {
            return null;
        }

        CompletedWorkout completedWorkout = completedWorkoutDetailsData.getCompletedWorkout();
        // A cached result with no workout, or with a workout of another id, counts as a miss, so
        // details of a different workout are never returned.
        if (completedWorkout == null || completedWorkout.getId() != completedWorkoutId) {
            return null;
        }

        return completedWorkoutDetailsData;
    }

    @Override
    public Disposable subscribe(Observer<CompletedWorkoutDetailsData> observer) {
        // Callers cannot choose the flags; all three are passed as false.
        return super.subscribe(observer, false, false, false);
    }
}
