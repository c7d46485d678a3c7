/*
 * Serves the details of a single completed workout, identified by timestamp, database id and
 * activity type. The data comes from a CompletedWorkoutDetailsDataProvider that the base class
 * creates on demand. Cached data passes through getCachedData, which rejects entries for another
 * timestamp; isLocalOnly, updateCompletedWorkout and getLocalCache all read through that filter.
 * The id and activity type can be set after construction and are forwarded to the provider once it
 * exists. Workout updates are also pushed into the shared history service, so the list and the
 * details stay in step.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsDataProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutDetailsObservable extends DataObservable<CompletedWorkoutDetailsData> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutDetailsObservable.class);

	private final CompletedWorkoutHistoryProviderService historyProviderService;
	/**
	 * Kept so the setters can forward a late id or activity type; it is null until
	 * createDataProvider runs.
	 */
	private CompletedWorkoutDetailsDataProvider completedWorkoutDetailsProvider;

	private final Context context;
	private final long workoutTimestamp;

	/**
	 * Not final, because the id can be supplied after creation through setCompletedWorkoutId.
	 */
	private int completedWorkoutId;

	private int activityTypeId;

	public CompletedWorkoutDetailsObservable(Context context, long workoutTimestamp, int completedWorkoutId,
			int activityTypeId, CompletedWorkoutHistoryProviderService historyProviderService) {
		this.context = context;
		this.workoutTimestamp = workoutTimestamp;
		this.completedWorkoutId = completedWorkoutId;
		this.activityTypeId = activityTypeId;
		this.historyProviderService = historyProviderService;
	}

	@Override
	protected CompletedWorkoutDetailsData getCachedData() {
		CompletedWorkoutDetailsData completedWorkoutDetailsData = super.getCachedData();
		if (completedWorkoutDetailsData != null) {
			CompletedWorkout completedWorkout = completedWorkoutDetailsData.getCompletedWorkout();
			// A timestamp of -1 turns the timestamp check off, so any cached workout is accepted.
			// Otherwise, if this observable was made for 700, a cached entry for timestamp 500 is
			// rejected.
			if (completedWorkout == null
					|| (workoutTimestamp > -1 && completedWorkout.getWorkoutTs() != workoutTimestamp)) {
				completedWorkoutDetailsData = null;
			}
		}

		List<MapPoint> mapData = completedWorkoutDetailsData != null ? completedWorkoutDetailsData.getMapData() : null;
		LOGGER.debug("--sync CACHE: Map data loaded. points: {}", mapData != null ? mapData.size() : "no data");

		return completedWorkoutDetailsData;
	}

	@Override
	protected AbstractDataProvider<CompletedWorkoutDetailsData> createDataProvider(
			DataProviderListener<CompletedWorkoutDetailsData> dataListener) {
		completedWorkoutDetailsProvider = new CompletedWorkoutDetailsDataProvider(workoutTimestamp,
				completedWorkoutId, activityTypeId, context, false, dataListener);

		return completedWorkoutDetailsProvider;
	}

	@Override
	public boolean isLocalOnly() {

		// try get local cached value:
		CompletedWorkoutDetailsData completedWorkoutDetailsData = getCachedData();

		if (completedWorkoutDetailsData != null) {
			CompletedWorkout completedWorkout = completedWorkoutDetailsData.getCompletedWorkout();
			// True when the cached workout is pending or in progress; no cache, or no workout in
			// it, gives false.
			if (completedWorkout != null
					&& (completedWorkout.isPending() || completedWorkout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Update cached data for the notified observers
	 */
	public void updateCompletedWorkout(CompletedWorkout completedWorkout) {

		CompletedWorkoutDetailsData cachedData = getCachedData();

		if (cachedData != null) {

			CompletedWorkout oldWorkout = cachedData.getCompletedWorkout();

			// Only a workout at least as recent replaces the cached one. With a cached timestamp
			// of 500, a workout at 700 or at 500 is taken and one at 300 is ignored.
			if (oldWorkout == null || completedWorkout.getWorkoutTs() >= oldWorkout.getWorkoutTs()) {

				cachedData.setCompletedWorkout(completedWorkout);

				// A different timestamp means the map, splits/laps and chart data were derived
				// from the old workout, so they are dropped. An equal timestamp keeps them.
				if (oldWorkout != null && oldWorkout.getWorkoutTs() != completedWorkout.getWorkoutTs()) {
					cachedData.setMapData(null);
					cachedData.setSplitsAndLapsData(null);
					cachedData.setWorkoutChartData(null);
				}
				// Pushes the changed cache to the observers.
				updateData(cachedData);
			}
		}

		// The history cache is only updated when this observable has a real timestamp.
		// completedWorkout is dereferenced there, so it must not be null.
		if (workoutTimestamp > -1) {
			historyProviderService.updateWorkoutCachedData(completedWorkout);
		}

	}

	public CompletedWorkoutDetailsData getLocalCache() {
		return getCachedData();
	}

	/**
	 * For details pages that are created before having an activity type ID
	 */
	public void setActivityTypeId(int activityTypeId) {
		this.activityTypeId = activityTypeId;
		// Before the provider exists, the stored field is what createDataProvider will use.
		if (completedWorkoutDetailsProvider != null) {
			completedWorkoutDetailsProvider.setActivityTypeId(activityTypeId);
		}
	}

	/**
	 * For details pages that are created before having an completed workout ID
	 */
	public void setCompletedWorkoutId(int workoutId) {
		completedWorkoutId = workoutId;
		if (completedWorkoutDetailsProvider != null) {
			completedWorkoutDetailsProvider.setCompletedWorkoutId(completedWorkoutId);
		}
	}
}
