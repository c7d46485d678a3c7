/*
 * Supplies the running focus data provider and keeps its cached FocusData in step when a completed
 * workout is added or removed. createDataProvider builds a RunningFocusDataProvider from the
 * injected application, stats service and micro goals service. updateCachedData asks
 * MicroGoalsService for the workout's per-zone statistics. It adds them to the cached last-7-days
 * totals, or subtracts them when the workout was removed, and then hands the cached object back
 * through updateData.
 */
package com.lorvidex.micoach.client.data.focus;

import android.app.Application;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultRunningFocusProviderService extends RunningFocusProviderService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRunningFocusProviderService.class);

	private Application appContext;

	private WorkoutHistoryStatsService statsService;

	private MicroGoalsService microGoalsService;

	@Inject
	public DefaultRunningFocusProviderService(final Application context, WorkoutHistoryStatsService statsService, MicroGoalsService microGoalsService) {
		super();
		this.appContext = context;
		this.statsService = statsService;
		this.microGoalsService = microGoalsService;
	}

	@Override
	protected AbstractDataProvider<FocusData> createDataProvider(DataProviderListener<FocusData> dataListener) {
		return new RunningFocusDataProvider(appContext, dataListener, false, statsService, microGoalsService);
	}

	@Override
	public void updateCachedData(CompletedWorkout completedWorkout, boolean workoutRemoved) {
		FocusData data = getCachedData();
		if (data != null) {
			try {
				// If this lookup throws, the failure is logged and reported and the cached totals
				// are left as they were.
				PerZoneStatistics workoutStats = microGoalsService.getStatisticsFor(completedWorkout);
				PerZoneStatistics perZoneStatistics = data.getLast7DaysStats();
				if (perZoneStatistics != null) {
					// The results of sum and subtract are not used, so the totals held by the
					// cached FocusData are expected to change in place.
					if (workoutRemoved) {
						ZoneCalculator.subtract(perZoneStatistics, workoutStats);
					} else {
						ZoneCalculator.sum(perZoneStatistics, workoutStats);
					}
				}
			} catch (DataAccessException e) {
				String errorMessage = "Unable to retrieve statistics for microgoals Service.";
				LOGGER.error(errorMessage, e);
				ReportUtil.logHandledException(errorMessage, e);
			}
		}
		// Runs on every call, including when nothing is cached (data is null) or the statistics
		// lookup failed.
		updateData(data);
	}
}
