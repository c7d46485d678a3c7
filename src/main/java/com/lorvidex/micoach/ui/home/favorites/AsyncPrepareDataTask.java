/*
 * Picks one custom workout on a background thread and hands it to a listener on the main thread.
 * doInBackground first searches the custom workouts for the id stored in settings as the last
 * started one. If nothing matches, it sorts the same list and takes its first entry. Cancellation
 * is checked before and during the search and again before the result is delivered. The listener
 * is held weakly and released after delivery or on cancel, so each task calls back at most once.
 */
package com.lorvidex.micoach.ui.home.favorites;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.lang.ref.WeakReference;
import java.util.List;

class AsyncPrepareDataTask extends AsyncTask<Void, Void, BaseWorkout> {

    private UserTrainingsData trainingsData;
    private LocalSettingsService localSettingsService;
    /**
     * The weak reference lets the listener be collected while the task runs; getListener then
     * yields null and no callback is made.
     */
    private WeakReference<OnFavoriteWorkoutLoadedListener> listenerRef;

    public AsyncPrepareDataTask(UserTrainingsData trainingsData, LocalSettingsService localSettingsService, OnFavoriteWorkoutLoadedListener listener) {
        this.trainingsData = trainingsData;
        this.localSettingsService = localSettingsService;
        listenerRef = new WeakReference<OnFavoriteWorkoutLoadedListener>(listener);
    }

    /**
     * Returns null once destroyListener has run or the referent has been collected.
     */
    private OnFavoriteWorkoutLoadedListener getListener() {
        OnFavoriteWorkoutLoadedListener ret = null;
        if (listenerRef != null) {
            ret = listenerRef.get();
        }
        return ret;
    }

    /**
     * Nulling the field after clear makes any later getListener return null, and a second call
     * does nothing because of the null check.
     */
    private void destroyListener() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    @Nullable
    private BaseWorkout findLastUsedWorkout(List<BaseWorkout> customWorkouts) {
        BaseWorkout ret = null;
        // A null stored id or a null list skips the search and returns null, which sends
        // doInBackground to the sorted fallback.
        Long lastUsedId = localSettingsService.getLastStartedCustomWorkoutId();
        if (lastUsedId != null && customWorkouts != null) {
            int numberOfWorkouts = customWorkouts.size();
            // A cancel during the scan ends the loop early and the method returns null.
            for (int i = 0; !isCancelled() && i < numberOfWorkouts; i++) {
                BaseWorkout customWorkout = customWorkouts.get(i);
                // The boxed id is unboxed for a primitive comparison, so a stored 42 matches the
                // workout whose V3 id is 42.
                if (customWorkout.getV3Id() == lastUsedId.longValue()) {
                    ret = customWorkout;
                    break;
                }
            }
        }
        return ret;
    }

    @Nullable
    private BaseWorkout sortByNameAndTypeAndReturnFirst(List<BaseWorkout> customWorkouts) {
        BaseWorkout ret = null;
        if (customWorkouts != null && !customWorkouts.isEmpty()) {
            // Sorts the given list in place: BaseSfWorkout entries come before others, then by
            // name within each group.
            FavoriteWorkoutSorter.sortListOfFavoriteWorkouts(customWorkouts);
            ret = customWorkouts.get(0);
        }
        return ret;
    }

    @Override
    protected void onCancelled() {
        // Dropping the listener here means a cancelled task can never deliver a result.
        destroyListener();
        super.onCancelled();
    }

    @Override
    protected BaseWorkout doInBackground(Void... params) {
        List<BaseWorkout> customWorkouts = trainingsData.getCustomWorkouts();
        BaseWorkout ret = findLastUsedWorkout(customWorkouts);
        // The fallback runs only when no last-used workout matched and the task is still live.
        if (!isCancelled() && ret == null) {
            ret = sortByNameAndTypeAndReturnFirst(customWorkouts);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(BaseWorkout workout) {
        super.onPostExecute(workout);
        // A null result (null or empty list) produces no callback, and the listener is released in
        // every case.
        if (!isCancelled() && workout != null) {
            OnFavoriteWorkoutLoadedListener callback = getListener();
            if (callback != null) {
                callback.onFavoriteWorkoutLoaded(workout);
            }
        }
        destroyListener();
    }
}
