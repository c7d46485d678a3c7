/*
 * Provides the paged activity tracker history list. getTaskData builds the server request and uses
 * the number of locally stored summary records as the offset when more pages are requested.
 * getDataFromService merges the locally stored daily records, summary records and daily goals
 * through ActivityHistoryListMapper. The mapper also saves summary records built from daily
 * readings that had no summary for their day, so a load can grow the summary store whose size the
 * next load-more request uses as its offset. Empty days are dropped before the list is handed out.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.data.AbstractPagedDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackingHistoryListData;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetActivityTrackSummaryTask;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.List;

public class ActivityHistoryListProvider extends AbstractPagedDataProvider<ActivityHistoryPagedData> {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ActivityHistoryListProvider.class);
	private BatelliActivityRecordService batelliActivityRecordService;
	private BatelliDailyGoalChangeService batelliDailyGoalChangeService;
	private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;
	private LocalSettingsService localSettingsService;

	public ActivityHistoryListProvider(
			Context context,
			DataProviderListener<ActivityHistoryPagedData> dataListener,
			boolean forceLoad,
			boolean loadMore,
			BatelliActivityRecordService batelliActivityRecordService,
			BatelliDailyGoalChangeService batelliDailyGoalChangeService,
			BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService,
			LocalSettingsService localSettingsService) {

		super(context, dataListener, forceLoad, loadMore);
		this.batelliActivityRecordService = batelliActivityRecordService;
		this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
		this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
		this.localSettingsService = localSettingsService;
	}

	@Override
	protected Intent getTaskData() {
		// A first load always starts at offset 0, and a failed read of the summary records also
		// leaves it at 0.
		int index = 0;

		if(isLoadMore()){
			List<BatelliActivitySummaryRecordDataPoint> summaryRecords = null;
			try {
				summaryRecords = batelliActivitySummaryRecordsService.getRecords();
			} catch (DataAccessException e) {
				LOGGER.error(e.getMessage(), e);
			}
			// With 40 stored summary records, the next request starts at index 40.
			if(summaryRecords != null && !summaryRecords.isEmpty())
				index = summaryRecords.size();
		}
		
		return GetActivityTrackSummaryTask.createTaskData(index, 1);
	}

	@Override
	protected ActivityHistoryPagedData getDataFromService() {

		List<BatelliActivityRecordDataPoint> dailyRecords = null;
		List<BatelliActivitySummaryRecordDataPoint> summaryRecords = null;
		List<BatelliDailyGoalChangeEntry> goalReadings = null;
		// If a read fails, the lists read after it stay null; only a missing daily list stops the
		// load, and the mapper skips a null summary list.
		try {
			//Get data grouped by day
			dailyRecords = batelliActivityRecordService
					.loadActivityRecordDailyMax(null, null);
			//Get batelli data
			summaryRecords = batelliActivitySummaryRecordsService.getRecords();

			goalReadings = batelliDailyGoalChangeService.getDailyGoals(null,
					null);

		} catch (DataAccessException e) {
			LOGGER.error(e.getMessage(), e);
		}

		// Without daily records there is nothing to map, so the method returns null rather than
		// empty paged data.
		if (dailyRecords == null)
			return null;

		ActivityHistoryPagedData pagedData = new ActivityHistoryPagedData();
		ActivityTrackingHistoryListData history = null;
		// A mapping or save failure leaves history null, and the paged data is then returned with
		// neither a list nor a flag set.
		try {
			//Pick the data an add it to the summary service
			history = ActivityHistoryListMapper.convertToActivityHistoryData(dailyRecords, summaryRecords, goalReadings, batelliActivitySummaryRecordsService);
		} catch (DataAccessException e) {
			LOGGER.error(e.getMessage(), e);
		}

		if (history != null) {
			List<ActivityTrackingDayData> aux = history.getHistoryList();

			// History is sorted descending
			boolean canLoadMore = false;

			int totalC = aux.size();
			// Measured before empty days are removed: with 30 records counted in local settings
			// and 20 mapped days, more pages can be loaded.
			if (localSettingsService.getTotalActivityTrackerRecords() > totalC) {
				canLoadMore = true;
			}

			// drop days without any activity
			for (int i = aux.size() - 1; i >= 0; i--) {
				ActivityTrackingDayData item = aux.get(i);
				if (item.getTotalCalories() == 0 && item.getTotalDistance() == 0 && item.getTotalSteps() == 0) {
					// Removing while walking backwards leaves the indexes still to be visited
					// unchanged.
					aux.remove(item);
				}
			}

			// The mapper's list is handed out as modified in place, still sorted newest first.
			pagedData.setData(aux);
			pagedData.setCanLoadMore(canLoadMore);
		}

		return pagedData;
	}
}
