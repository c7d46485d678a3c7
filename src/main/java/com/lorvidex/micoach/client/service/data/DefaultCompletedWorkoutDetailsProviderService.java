/*
 * Singleton registry of details observables, so every screen that asks for the same workout
 * timestamp and activity type gets the same instance and its cache. All observables live in a map
 * keyed by a "timestamp:activityType" string. Those created with ActivityTypeId.NONE are also
 * stored in a second map under a numeric key, and findObservableForCompletedWorkout consults only
 * that map. reset goes over every registered observable.
 */
package com.lorvidex.micoach.client.service.data;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

@Singleton
public class DefaultCompletedWorkoutDetailsProviderService implements CompletedWorkoutDetailsProviderService {

	private static final int ACTIVITY_TYPE_KEY_OFFSET = 1;
	/**
	 * Filled only for ActivityTypeId.NONE observables; entries are never removed.
	 */
	private final Map<Long, CompletedWorkoutDetailsObservable> providers;

	/**
	 * All observables, keyed by exact timestamp and activity type.
	 */
	private final Map<String, CompletedWorkoutDetailsObservable> observablesByWorkout;

	private final Context appContext;

	private final CompletedWorkoutHistoryProviderService historyProviderService;

	@Inject
	public DefaultCompletedWorkoutDetailsProviderService(Application context,
			CompletedWorkoutHistoryProviderService historyProviderService) {
		this.appContext = context;
		this.historyProviderService = historyProviderService;
		this.providers = new HashMap<Long, CompletedWorkoutDetailsObservable>();
		this.observablesByWorkout = new HashMap<String, CompletedWorkoutDetailsObservable>();
	}

	@Override
	public CompletedWorkoutDetailsObservable findObservableForCompletedWorkout(long workoutTimestamp) {
		// Only ActivityTypeId.NONE observables are kept here, under the key built below.
		return providers.get(workoutTimestamp + ActivityTypeId.NONE.getId() + ACTIVITY_TYPE_KEY_OFFSET);
	}

	@Override
	public CompletedWorkoutDetailsObservable getObservableForCompletedWorkout(long workoutTimestamp,
			int completedWorkoutId) {
		return getObservableForCompletedWorkout(workoutTimestamp, completedWorkoutId, ActivityTypeId.NONE.getId());
	}

	@Override
	public CompletedWorkoutDetailsObservable getObservableForCompletedWorkout(long workoutTimestamp,
			int completedWorkoutId, int activityTypeId) {
		
		// key combines timestamp and activity type
		Long key = Long.valueOf(activityTypeId + workoutTimestamp + ACTIVITY_TYPE_KEY_OFFSET);
		// For timestamp 1000 and activity type 3, the string key is "1000:3" and the numeric key
		// is 1000 + 3 + 1 = 1004.
		String workoutKey = workoutTimestamp + ":" + activityTypeId;
		CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable = observablesByWorkout.get(workoutKey);

		if (completedWorkoutDetailsObservable == null) {
			completedWorkoutDetailsObservable = createObserver(workoutTimestamp, completedWorkoutId, activityTypeId);
			observablesByWorkout.put(workoutKey, completedWorkoutDetailsObservable);
			if (activityTypeId == ActivityTypeId.NONE.getId()) {
				providers.put(key, completedWorkoutDetailsObservable);
			}
		} else {
			// A reused observable is given the id from this call, so the most recent caller's id
			// wins.
			completedWorkoutDetailsObservable.setCompletedWorkoutId(completedWorkoutId);
		}
		return completedWorkoutDetailsObservable;
	}

	private CompletedWorkoutDetailsObservable createObserver(long workoutTimestamp, int completedWorkoutId,
			int activityTypeId) {
		return new CompletedWorkoutDetailsObservable(appContext, workoutTimestamp, completedWorkoutId, activityTypeId,
				historyProviderService);
	}

	@Override
	public void reset() {
		for(CompletedWorkoutDetailsObservable value : observablesByWorkout.values()) {
			// Each observable is both reset and has its database cache invalidated.
			value.reset();
			value.invalidateDbCache();
		}
	}

}
