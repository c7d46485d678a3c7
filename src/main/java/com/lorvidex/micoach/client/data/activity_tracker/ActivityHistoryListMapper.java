package com.lorvidex.micoach.client.data.activity_tracker;

import android.util.Pair;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDataMapper;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackingHistoryListData;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class is used to convert activity history data
 */
public class ActivityHistoryListMapper {

	/**
	 * Day key, so every record falls into one calendar day in the default time zone.
	 */
	private static final String DATE_FORMAT = "yyyyMMdd";

	/**
	 * Comparator used to sort the activity list.
	 */
	public static Comparator<? super ActivityTrackingDayData> dataComparator = new Comparator<ActivityTrackingDayData>() {

		// Newest first: the larger timestamp sorts earlier, and equal timestamps compare as 0.
		@Override
		public int compare(ActivityTrackingDayData lhs, ActivityTrackingDayData rhs) {
			int ret;
			if (lhs.getTimestampInSeconds() == rhs.getTimestampInSeconds()) {
				ret = 0;
			} else if (lhs.getTimestampInSeconds() > rhs.getTimestampInSeconds()) {
				ret = -1;
			} else {
				ret = 1;
			}
			return ret;
		}
	};

	/**
	 * <p/>
	 * Joins two lists of activity data and creates a list of {@link ActivityTrackingDayData} for each
	 * day of activity.
	 * </p>
	 * <p/>
	 * In case that daily records are available for day X, the first pair element is the corresponding
	 * {@link ActivityTrackingDayData}
	 * object
	 * created from those records, and the second element is the {@link BatelliActivityRecordDataPoint} object used to
	 * create
	 * the
	 * correspondent {@link ActivityTrackingDayData} object.
	 * </p>
	 *
	 * @param dailyRecords            list of daily activity records.
	 * @param summaryRecords          list of activity records received from batelli, the results is grouped by day to
	 *                                build a pair element with corresponding summary day data
	 * @param goalList                list of daily goals by day
	 * @param batelliRecordsService   service used to persist batelli summary activity
	 * @return A {@link ActivityTrackingHistoryListData} object
	 * @throws com.lorvidex.micoach.persistency.exception.DataAccessException
	 */
	public static ActivityTrackingHistoryListData convertToActivityHistoryData(List<BatelliActivityRecordDataPoint> dailyRecords, List<BatelliActivitySummaryRecordDataPoint> summaryRecords, List<BatelliDailyGoalChangeEntry> goalList, BatelliActivitySummaryRecordsService batelliRecordsService) throws DataAccessException {
		ActivityTrackingHistoryListData data = new ActivityTrackingHistoryListData();

		// One entry per day key. A later record for the same day replaces the earlier one.
		SortedMap<String, Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint>> datePairMap = new TreeMap<String, Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint>>();
		// Tracks daily records that have no summary for their day; the ones left over are saved as
		// new summaries below.
		List<BatelliActivityRecordDataPoint> dailyRecordsCopy = new ArrayList<BatelliActivityRecordDataPoint>(dailyRecords);

		//group activity day data
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
		for (BatelliActivityRecordDataPoint dailyRecord : dailyRecords) {
			BatelliDailyGoalChangeEntry goalDate = ActivityTrackingDataMapper.getGoalForDate(goalList,
					dailyRecord.getTimestamp());

			// Daily timestamps are in seconds, so 86,400 becomes 86,400,000 ms for the Calendar.
			cal.setTimeInMillis(dailyRecord.getTimestamp() * 1000L);

			//prepare pair
			ActivityTrackingDayData activityItem = new ActivityTrackingDayData()
					.setGoal((goalDate != null) ? goalDate.getValue() : 0L)
					.setGoalType((goalDate != null) ? goalDate.getDailyGoalType() : ActivityTrackerMethod.STEPS)
					.setTotalCalories(dailyRecord.getCalories())
					.setTotalDistance(dailyRecord.getDistance())
					.setTotalSteps(dailyRecord.getSteps())
					.setTimestampInSeconds(dailyRecord.getTimestamp());

			datePairMap.put(df.format(cal.getTime()), new Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint>(activityItem, dailyRecord));
		}

		//try to match the activity day data with data received from batelli
		if (summaryRecords != null) {
			for (BatelliActivitySummaryRecordDataPoint batelliActDay : summaryRecords) {
				// Summary timestamps are Dates in milliseconds. Dividing by 1000 gives seconds,
				// matching the daily data and the goal lookup.
				long timestamp = batelliActDay.getTimestamp().getTime() / 1000L;
				ActivityTrackingDayData matchedItem = null;
				cal.setTimeInMillis(batelliActDay.getTimestamp().getTime());
				String date = df.format(cal.getTime());
				Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint> datePair = datePairMap.get(date);
				if (datePair != null) {
					matchedItem = datePair.first;
				}

				BatelliDailyGoalChangeEntry goalDate = ActivityTrackingDataMapper.getGoalForDate(goalList, timestamp);

				//test match them

				if (matchedItem != null
						&& ((goalDate != null &&
						(matchedItem.getGoal() != goalDate.getValue() || matchedItem.getGoalType() != goalDate.getDailyGoalType())) ||
						matchedItem.getTotalCalories() < batelliActDay.getCalories() ||
						matchedItem.getTotalDistance() < batelliActDay.getDistance() ||
						matchedItem.getTotalSteps() < batelliActDay.getSteps())) {
					matchedItem = null;
				}

				// Removed even when the summary replaced it, so that day is not saved again as a
				// new summary.
				if (datePair != null) {
					dailyRecordsCopy.remove(datePair.second);
				}

				// Also covers summary days with no daily record. Their pair has a null second
				// element.
				if (matchedItem == null) {
					//add batelli readings
					ActivityTrackingDayData activityItem = new ActivityTrackingDayData()
							.setGoal((goalDate != null) ? goalDate.getValue() : 0L)
							.setGoalType((goalDate != null) ? goalDate.getDailyGoalType() : ActivityTrackerMethod.STEPS)
							.setTotalCalories(batelliActDay.getCalories())
							.setTotalDistance(batelliActDay.getDistance())
							.setTotalSteps(batelliActDay.getSteps())
							.setTimestampInSeconds(timestamp);

					datePairMap.put(date, new Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint>(activityItem, null));
				}

			}
		}


		//add data as summary for day
		ArrayList<BatelliActivitySummaryRecordDataPoint> summaryItemsToAdd = new ArrayList<BatelliActivitySummaryRecordDataPoint>();
		// Only daily days with no summary reach here. If summaryRecords is null, every daily
		// record does.
		for (BatelliActivityRecordDataPoint dailyReading : dailyRecordsCopy) {

			BatelliActivitySummaryRecordDataPoint record = new BatelliActivitySummaryRecordDataPoint();
			record.setCalories(dailyReading.getCalories());
			record.setDistance(dailyReading.getDistance());
			record.setHeartRate(dailyReading.getHeartRate());
			// Seconds back to milliseconds for the Date.
			record.setTimestamp(new Date(dailyReading.getTimestamp() * 1000L));
			record.setSteps(dailyReading.getSteps());

			summaryItemsToAdd.add(record);
		}

		// A null service skips persisting; the returned list is the same either way.
		if (batelliRecordsService != null) {
			batelliRecordsService.saveRecords(summaryItemsToAdd);
		}

		ArrayList<ActivityTrackingDayData> activityList = new ArrayList<ActivityTrackingDayData>();
		for (Pair<ActivityTrackingDayData, BatelliActivityRecordDataPoint> activityItemPair : datePairMap.values()) {
			activityList.add(activityItemPair.first);
		}

		// The TreeMap yields days oldest first, and this sort reverses them to newest first.
		Collections.sort(activityList, dataComparator);
		data.setHistoryList(activityList);

		return data;
	}

}
