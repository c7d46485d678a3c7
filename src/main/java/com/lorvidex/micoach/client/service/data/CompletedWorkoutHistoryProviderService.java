/*
 * Paged observable over the cached workout history list, with lookup and insert helpers that work
 * only on data already in memory; none of them loads anything. Lookups scan the list linearly and
 * return the first match. Subclasses decide how a single entry is refreshed and how a reload is
 * forced.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.PagedDataObservable;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryPagedData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.util.List;

public abstract class CompletedWorkoutHistoryProviderService extends PagedDataObservable<CompletedWorkout, WorkoutHistoryPagedData> {
	public CompletedWorkout remove(long ts) {
		CompletedWorkout cw = findItem(ts);
		// Delegates to the inherited item removal with whatever findItem returned, which is null
		// when the timestamp is not cached.
		remove(cw);
		return cw;
	}

	public CompletedWorkout findItem(long workoutTs) {
		WorkoutHistoryPagedData workoutHistoryPagedData = getCachedData();
		List<CompletedWorkout> data = workoutHistoryPagedData != null ? workoutHistoryPagedData.getData() : null;
		// A missing cache, a missing list or a negative timestamp yields null; the id lookup below
		// follows the same rule.
		if (workoutHistoryPagedData != null && data != null && workoutTs > -1) {
			for (CompletedWorkout cw : data) {
				if (cw.getWorkoutTs() == workoutTs) {
					return cw;
				}
			}

		}
		return null;
	}

	public CompletedWorkout findItemById(int completedWorkoutId) {
		WorkoutHistoryPagedData workoutHistoryPagedData = getCachedData();
		List<CompletedWorkout> data = workoutHistoryPagedData != null ? workoutHistoryPagedData.getData() : null;
		if (workoutHistoryPagedData != null && data != null && completedWorkoutId > -1) {
			for (CompletedWorkout cw : data) {
				if (cw.getCompletedWorkoutId() == completedWorkoutId) {
					return cw;
				}
			}
		}
		return null;
	}

	public void addItem(CompletedWorkout newItem, boolean forceUpdate) {
		WorkoutHistoryPagedData cachedData = getCachedData();
		if (cachedData != null) {
			List<CompletedWorkout> workoutsList = cachedData.getData();
			if (workoutsList != null) {
				// New items go to the front of the list. Nothing happens when no cache or list is
				// loaded.
				workoutsList.add(0, newItem);
				// Without forceUpdate the list is changed in place and observers are not notified.
				if (forceUpdate) {
					updateData(cachedData);
				}
			}
		}
	}

	/**
	 * Updates the cached history entry of the given workout.
	 */
	public abstract void updateWorkoutCachedData(CompletedWorkout completedWorkout);

	public abstract void forceRefreshOnNextLoad();
}
