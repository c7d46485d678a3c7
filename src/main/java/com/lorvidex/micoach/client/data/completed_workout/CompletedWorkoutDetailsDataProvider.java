/*
 * Loads the detail view data for one completed workout. getTaskData builds the fetch task, either
 * the latest workout or one workout by id with its flag and activity type. getDataFromService then
 * fills a CompletedWorkoutDetailsData from local storage with chart, splits and laps, and map
 * points. Results are keyed by a cache id built from the class name, timestamp, id and activity
 * type. isSfWorkout is set in getTaskData and used for the task extra.
 */
package com.lorvidex.micoach.client.data.completed_workout;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsDataLoader;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.cardio.map.SqliteMapPointDataService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.chartsV2.ChartDataLoader;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutDetailsDataProvider extends CompletedWorkoutBaseProvider<CompletedWorkoutDetailsData> {

	/**
	 * {@link CompletedWorkoutDetailsDataProvider#CACHE_PATTERN} is the cache pattern
	 */
	private static final String CACHE_PATTERN = "%s_%s_%s_%s"; //$NON-NLS-1$
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutDetailsDataProvider.class);

	@Inject
	private SplitsAndLapsDataLoader splitsAndLapsDataLoader;
	
	@Inject
	private SqliteMapPointDataService sqlMapPointDataServiceProvider;
	
	@Inject
	private ChartDataLoader chartDataLoader;
	
    @Inject
    private GlobalSettingsService globalSettingsService;

	@Inject
	private NetworkStatusService networkStatusService;

	/**
	 * Keeps its last value when a later getTaskData call finds no workout.
	 */
	private boolean isSfWorkout;

	
	public CompletedWorkoutDetailsDataProvider(long ts, int cwid, int activityTypeId, Context context, boolean forceLoad,
			DataProviderListener<CompletedWorkoutDetailsData> listener) {
		super(ts, cwid, activityTypeId, context, forceLoad, listener);
	}

	@Override
	protected Intent getTaskData() {
		Intent task = new Intent();
		long ts = getTs();
		int cwid = getCwid();
		int activityType = getActivityTypeId();
		// A negative timestamp asks for the latest workout, so no id or flag is sent.
		if (ts < 0) {
			task.putExtra("CommProcessName", "GetLatestWorkoutTask");
		} else {
			if (cwid <= 0) {
				CompletedWorkout workout = getWorkoutFromService();
				if (workout != null) {
					cwid = workout.getCompletedWorkoutId();
				}
			}
			// No task is built when no positive id is known.
			if (cwid <= 0) {
				return null;
			}
			// This lookup reads the cwid field, not the local cwid resolved above.
			CompletedWorkout completedWorkout = getWorkoutFromService();
			if(completedWorkout != null) {
				isSfWorkout = completedWorkout.isSfWorkout();
			}
			task.putExtra("CommProcessName", "GetCompletedWorkoutWithDetailsTask");
			task.putExtra("IntArg1", cwid);
			task.putExtra("BoolArg1", isSfWorkout);
		}
		// Sent in both branches, so the latest workout task also gets the activity type.
		task.putExtra("IntArg2", activityType);
		return task;
	}

	@Override
	protected CompletedWorkoutDetailsData getDataFromService() {
		long startTime = System.currentTimeMillis();

		CompletedWorkoutDetailsData completedWorkoutDetailsData = new CompletedWorkoutDetailsData();

		CompletedWorkout completedWorkout = getWorkoutFromService();
		// With no workout found, an empty details object is returned, not null.
		if (completedWorkout != null) {
			// Online, with details not yet saved, and the workout downloaded or synchronized: null
			// is returned so the load is tried later. Offline, whatever is stored locally is
			// shown.
			if (networkStatusService.isOnline() && completedWorkout.isDetailsDataSaved() == false
					&& (completedWorkout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET
							|| completedWorkout.getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)) {
				completedWorkoutDetailsData = null; // details data e.g. chart
													// data, maps data etc has
													// not been saved to the
													// DB for the completed
													// workout - try again
													// later
			} else {
				completedWorkoutDetailsData.setCompletedWorkout(completedWorkout);

				final boolean isSpeedWorkout = getIsSpeedActivityType(globalSettingsService, completedWorkout.getActivityTypeId());
				// The chart loads first because splits and laps take its zone data; a null chart
				// passes null zone data.
				completedWorkoutDetailsData.setWorkoutChartData(chartDataLoader.loadData(completedWorkout));
				completedWorkoutDetailsData.setSpeedWorkout(isSpeedWorkout);

				completedWorkoutDetailsData.setSplitsAndLapsData(splitsAndLapsDataLoader.loadData(completedWorkout,
						completedWorkoutDetailsData.getWorkoutChartData() != null ? completedWorkoutDetailsData.getWorkoutChartData()
								.getWorkoutChartZoneData() : null));

				// A map load failure leaves mapData unset, but the rest of the details are still
				// returned.
				try {
					List<MapPoint> mapPoints = sqlMapPointDataServiceProvider.loadMapData(completedWorkout);
					completedWorkoutDetailsData.setMapData(mapPoints);

					LOGGER.debug("--sync Map data loaded. points: {}", (mapPoints != null ? mapPoints.size() : "no data")); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (DataAccessException e) {
					String errorMessage = "Error loading map data."; //$NON-NLS-1$
					LOGGER.error(errorMessage, e);
					ReportUtil.logHandledException(errorMessage, e);
				}
			}
		}

		LOGGER.debug("--sync Load latest workout lasted: {} ms", System.currentTimeMillis() - startTime); //$NON-NLS-1$

		return completedWorkoutDetailsData;
	}

	@Override
	protected String getCacheId() {
		// The timestamp and current id and activity type keep providers for different workouts
		// from sharing a cache entry.
		return String.format(CACHE_PATTERN, this.getClass().getSimpleName(), getTs(), getCwid(), getActivityTypeId());
	}

	/**
	 * Delegates to WorkoutUtils with the injected global settings.
	 */
	private boolean getIsSpeedActivityType(final GlobalSettingsService globalSettingsService, int actTypeID) {
		return WorkoutUtils.isSpeedActivityType(globalSettingsService,  actTypeID);
	}

}
