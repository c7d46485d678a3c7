/*
 * Assembles ActivityTrackingData from device activity records, goal change entries and user
 * settings. batelliActivityDataToActivityTrackingData drives the path: createTodayRecords first
 * turns today's running readings into hourly increments and daily totals, which the goal check
 * then reads. createWeekRecords and createMonthRecords then lay out the last seven and thirty
 * days, each resolving a day's goal through getGoalForDate against a goal list that may begin with
 * the previous month's last entry. combineDailyMaxWithSummary is a separate helper that merges
 * watch daily totals with user summaries day by day. All methods are static and share nothing but
 * constants.
 */
package com.lorvidex.micoach.client.activitytracker;

import android.util.Pair;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityTrackingDataMapper {
	
	/**
	 * Moving back 29 days from today gives the first day of a 30-day window that includes today.
	 */
	public static final int LAST_30_DAY_OFF_SET = 29;
	private static final float MINUTES_IN_HOUR = 60.0F;
	private final static Logger LOGGER = LoggerFactory.getLogger(ActivityTrackingDataMapper.class);
	/**
	 * Zero serves both as the empty total for days without a record and as the epoch date that
	 * getGoalForDate leaves unshifted.
	 */
	private final static long EMPTY_DATE = 0;
	private final static int NUMBER_OF_DAYS_IN_WEEK = 7;
	public static final int LAST_30_DAYS = 30;

	/**
	 * Today's records must be processed first because the goal check reads the daily totals they
	 * set. Without a user profile service the goal stays 0 with type STEPS. The achieved flag is
	 * raised only when local settings say it was not yet reached today and the daily value for the
	 * goal type reaches the goal, e.g. goal 8000 with 8000 steps today sets it.
	 */
	public static ActivityTrackingData batelliActivityDataToActivityTrackingData(List<BatelliActivityRecordDataPoint> todayRecordsInLocalTime,
			List<BatelliActivityRecordDataPoint> thisWeekRecords, List<BatelliActivityRecordDataPoint> thisMonthRecords,
			UserProfileService userProfileService, List<BatelliDailyGoalChangeEntry> dailyGoalList,
			BatelliDailyGoalChangeEntry previousMonthLastDailyGoal,
			LocalSettingsService localSettingsService,
			BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
			float calsPerMinute,
			TimeProvider timeProvider) {
		
		ActivityTrackingData trackingData = new ActivityTrackingData();
		
		createTodayRecords(todayRecordsInLocalTime, trackingData, calsPerMinute, timeProvider);
		
		// create goal data
		int dailyGoal = 0;		
		ActivityTrackerMethod activityType = ActivityTrackerMethod.STEPS;
		if (userProfileService != null) {
			UserProfile userProfile = userProfileService.getUserProfile();
			trackingData.setUserProfile(userProfile);
			ActivityTracking activityTracking = userProfile.getActivityTracking();
			dailyGoal = activityTracking.getActivityTrackerGoal();
			activityType = activityTracking.getActivityTrackerTargetType();
			trackingData.setDailyGoal(activityTracking.getActivityTrackerGoal());
			
			boolean todayGoalAchieved = localSettingsService.isTodayGoalAchieved();
			LOGGER.debug("todayGoalAchieved: {}, dailyGoal: {}, dailyValue: {}", todayGoalAchieved, dailyGoal, getDailyValue(activityType, trackingData));
			if (!todayGoalAchieved) {
				if (dailyGoal <= getDailyValue(activityType, trackingData)) {
					trackingData.setDailyGoalAchieved(true);
				}
			}
		}
		
		// Prepending the previous month's last goal to a copy lets days before this month's first
		// change still resolve a goal without altering the caller's list; entries must stay in
		// ascending date order because getGoalForDate stops at the first later entry.
		List<BatelliDailyGoalChangeEntry> copiedGoalList = new ArrayList<BatelliDailyGoalChangeEntry>(dailyGoalList);
		if (null != previousMonthLastDailyGoal) {
			copiedGoalList.add(0, previousMonthLastDailyGoal);
		}
		
		createWeekRecords(thisWeekRecords, trackingData, copiedGoalList, activityType);
		// create month record
		createMonthRecords(thisMonthRecords, copiedGoalList, trackingData, dailyGoal, activityType);
		
		trackingData.setWasSyncedToday(batelliSharedPreferencesHelper.wasSyncedToday());
		
		int passiveCalories = localSettingsService.getPassiveCalories();
		trackingData.setPassiveCalories(passiveCalories);

		// The exposed list holds only this period's changes; the previous month's entry is set
		// separately below.
		ArrayList<ActivityTrackingDailyGoal> goalList = new ArrayList<ActivityTrackingDailyGoal>();
		trackingData.setDailyGoalList(goalList);

		if (null != dailyGoalList) {
			for (BatelliDailyGoalChangeEntry goalEntry : dailyGoalList) {
				goalList.add(createATDailyGoal(goalEntry));
			}
		}

		if (null != previousMonthLastDailyGoal) {
			trackingData.setPreviousMonthLastDailyGoal(createATDailyGoal(previousMonthLastDailyGoal));
		}
		
		return trackingData;
	}

	/**
	 * Combine daily totals from watch with the ones reported by user in summary records.
	 * Where any summary value of a day is higher, that day's values are taken from the summary.
	 * 
	 * @param batelliActivityDataPoints
	 * @param dailyActivityRecords
	 * @return
	 * @throws DataAccessException
	 */
	public static List<BatelliActivityRecordDataPoint> combineDailyMaxWithSummary(
			List<BatelliActivityRecordDataPoint> batelliActivityDataPoints,
			List<BatelliActivitySummaryRecordDataPoint> dailyActivityRecords) throws DataAccessException {
		List<BatelliActivityRecordDataPoint> list = new ArrayList<BatelliActivityRecordDataPoint>();
		
		// Keyed by day of year, so each day pairs at most one summary with one watch record, and
		// the TreeMap yields days in ascending order. A later summary or watch record for the same
		// day replaces the earlier one.
		SortedMap<Integer, Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint>> compareMap = 
				new TreeMap<Integer, Pair<BatelliActivitySummaryRecordDataPoint,BatelliActivityRecordDataPoint>>();
		
		Calendar cal = Calendar.getInstance();
		
		if (null != dailyActivityRecords) {
			for (BatelliActivitySummaryRecordDataPoint sum : dailyActivityRecords) {
				cal.setTime(sum.getTimestamp());
				compareMap.put(cal.get(Calendar.DAY_OF_YEAR), new Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint>(sum, null));
			}
		}
		
		if (null != batelliActivityDataPoints) {
			for (BatelliActivityRecordDataPoint record : batelliActivityDataPoints) {
				cal.setTimeInMillis(record.getTimestamp() * 1000);
				int day = cal.get(Calendar.DAY_OF_YEAR);
				Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint> pair = compareMap.get(day);
				if (null != pair) {
					compareMap.put(cal.get(Calendar.DAY_OF_YEAR), new Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint>(pair.first, record));
				} else {
					compareMap.put(cal.get(Calendar.DAY_OF_YEAR), new Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint>(null, record));
				}
			}
		}
		
		for (Pair<BatelliActivitySummaryRecordDataPoint, BatelliActivityRecordDataPoint> pair : compareMap.values()) {
			BatelliActivitySummaryRecordDataPoint sum = pair.first;
			BatelliActivityRecordDataPoint item = pair.second;
			
			// If any single field of the watch record is below the summary, all four fields and
			// the timestamp come from the summary, e.g. watch 5000 steps and 300 kcal against
			// summary 6000 steps and 200 kcal yields 6000 steps and 200 kcal.
			if (null!= sum && null != item) {
				if (item.getDistance() < sum.getDistance()
						|| item.getCalories() < sum.getCalories()
						|| item.getSteps() < sum.getSteps()
						|| item.getHeartRate() < sum.getHeartRate()) {
					setRecordDataPointFromSummary(item, sum);
				}
			} else if (null != sum && null == item) {
				item = new BatelliActivityRecordDataPoint();
				setRecordDataPointFromSummary(item, sum);
			}
			
			list.add(item);
		}
			
		return list;
	}

	/**
	 * Calories are truncated to int and the summary's millisecond time becomes seconds to match
	 * watch timestamps.
	 */
	private static void setRecordDataPointFromSummary(BatelliActivityRecordDataPoint item,
			BatelliActivitySummaryRecordDataPoint sum) {
		item.setDistance(sum.getDistance());
		item.setCalories((int) sum.getCalories());
		item.setSteps(sum.getSteps());
		item.setHeartRate(sum.getHeartRate());
		item.setTimestamp(sum.getTimestamp().getTime()/1000);
	}

	private static boolean isSameDay(Date first, Date second) {
		Calendar firstCal = Calendar.getInstance();
		firstCal.setTime(first);
		Calendar secondCal = Calendar.getInstance();
		secondCal.setTime(second);
		
		return firstCal.get(Calendar.DAY_OF_YEAR) == secondCal.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Last 30 days range can be between one or two months
	 * This method counts how many times goals were achieved and creates monthly records maps
	 * @param thisMonthRecords - last 30 days records
	 * @param dailyGoalList - daily goals for the month
	 * @param trackingData
	 * @param dailyGoal
	 * @param activityType
	 */
	private static void createMonthRecords(List<BatelliActivityRecordDataPoint> thisMonthRecords,
			List<BatelliDailyGoalChangeEntry> dailyGoalList, ActivityTrackingData trackingData,
			int dailyGoal, ActivityTrackerMethod activityType) {
		LOGGER.debug("AT create month records. activityType: {}", activityType);
		ActivityTrackingMonthData monthData = new ActivityTrackingMonthData();
		trackingData.setMonthsActivity(monthData);
		
		monthData.setGoalCompletedCount(
				countMonthlyRecordsGoalAchieved(thisMonthRecords, dailyGoalList, activityType, monthData));
	}

	/**
	 * Writes every record into the month maps at its window position and counts records whose
	 * metric for the active type reaches that day's goal. A zero goal, from no entry or an entry
	 * of another type, never counts. Records landing on the same position overwrite each other in
	 * the maps but are each counted.
	 */
	private static int countMonthlyRecordsGoalAchieved(
			List<BatelliActivityRecordDataPoint> monthRecords,
			List<BatelliDailyGoalChangeEntry> dailyGoalList,
			ActivityTrackerMethod activityType, ActivityTrackingMonthData monthData) {
		int count = 0;
		
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < monthRecords.size(); i++) {
			BatelliActivityRecordDataPoint record = monthRecords.get(i);
			int thisGoal = getGoalForDate(dailyGoalList, record.getTimestamp(), activityType);
			
			cal.setTimeInMillis(record.getTimestamp() * 1000);
			int dayOffMonth = calculatePositionForLast30Days(cal);
			if (null != monthData) {
				monthData
					.putDailyData(dayOffMonth, record.getSteps(), ActivityTrackerMethod.STEPS)
					.putDailyData(dayOffMonth, (long)record.getCalories(), ActivityTrackerMethod.CALORIES)
					.putDailyData(dayOffMonth, record.getDistance(), ActivityTrackerMethod.DISTANCE);
			}
			
			LOGGER.debug("AT month record. Date: {}, goal: {}, steps: {}, calories: {}, distance: {}, type: {}",
					cal.getTime(), thisGoal, record.getSteps(), record.getCalories(), record.getDistance(), activityType);
			if (thisGoal > 0 &&
					(activityType == ActivityTrackerMethod.STEPS && record.getSteps()>= thisGoal
						|| activityType == ActivityTrackerMethod.CALORIES && record.getCalories() >= thisGoal
						|| activityType == ActivityTrackerMethod.DISTANCE && record.getDistance() >= thisGoal)) {
				count++;
			}
		}
		
		return count;
	}
	

	/**
	 * Returns the 0-based slot of a date within the 30 days ending today, counted from midnight 29
	 * days ago; earlier dates map to slot 0. With today 10 March in a non-leap year the start is 9
	 * February and previousMonthDaysOffSet is 28 - 9 = 19, so 9 February gives 9 + 19 - 28 = 0, 1
	 * March gives 1 + 19 = 20 and 10 March gives 29.
	 */
	public static int calculatePositionForLast30Days(Calendar newEntryCalendar) {
		Calendar cal = Calendar.getInstance();
		int monthNow = cal.get(Calendar.MONTH);
		DateUtils.dateToMidnight(cal);
		cal.add(Calendar.DAY_OF_MONTH, -LAST_30_DAY_OFF_SET);
		int startMonthLast30Days = cal.get(Calendar.MONTH);
		int startDayLast30Days = cal.get(Calendar.DAY_OF_MONTH);
		int previousMonthMaxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		int newEntryDayOffMonth = newEntryCalendar.get(Calendar.DAY_OF_MONTH);
		int newEntryMonth = newEntryCalendar.get(Calendar.MONTH);
		int returnValue = 0;
		
		boolean isTheSameMonthStartAndEnd = (monthNow == startMonthLast30Days);
		int previousMonthDaysOffSet = previousMonthMaxDays - startDayLast30Days;
		
		if(newEntryCalendar.before(cal)){
			returnValue = 0;
		} else if (startMonthLast30Days == newEntryMonth) {
			if(!isTheSameMonthStartAndEnd){
				returnValue = newEntryDayOffMonth+previousMonthDaysOffSet-previousMonthMaxDays;
			} else {
				returnValue = newEntryDayOffMonth-startDayLast30Days;
			}
		} else {
			if(!isTheSameMonthStartAndEnd){
				returnValue = newEntryDayOffMonth+previousMonthDaysOffSet;
				// When the window spans three months, e.g. today 1 March with start 31 January,
				// the whole middle month is added: 1 March gives 1 + 0 + 28 = 29.
				if (newEntryMonth != (startMonthLast30Days + 1) % 12) {
					Calendar middleMonth = (Calendar) cal.clone();
					middleMonth.add(Calendar.MONTH, 1);
					returnValue += middleMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			} else {
				returnValue = newEntryDayOffMonth-startDayLast30Days;
			}
		}
		
		return returnValue;
	}
		
	/**
	 * The calendar is UTC, so day boundaries here are UTC days; it is normalised by
	 * DateUtils.dateToMidnight and then moved back the given number of days.
	 */
	public static Date getDateOfPastDays(int days, long timeInMillis){
		Calendar calendar;
		calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(timeInMillis);
		DateUtils.dateToMidnight(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	/**
	 * Builds seven entries from six days ago through today, oldest first; each takes the first
	 * record whose local day of year matches, or zero totals when none does.
	 */
	private static void createWeekRecords(List<BatelliActivityRecordDataPoint> thisWeekRecords,
			ActivityTrackingData trackingData,
			List<BatelliDailyGoalChangeEntry> goalList,
			ActivityTrackerMethod activityType) {
		
		List<ActivityTrackingDayData> weekList = new ArrayList<ActivityTrackingDayData>();
		trackingData.setWeeksActivity(weekList);
		
		Calendar cal = Calendar.getInstance();
		Calendar weekCalendar = Calendar.getInstance();
		// weekCalendar keeps the current time of day, so each day's goal is looked up at that
		// time; since goal dates count from 00:00:01, a goal changed on that day already applies.
		weekCalendar.add(Calendar.DAY_OF_YEAR, -NUMBER_OF_DAYS_IN_WEEK + 1);
		for (int i = 0; i < NUMBER_OF_DAYS_IN_WEEK; i++) {
			ActivityTrackingDayData entry = null;
			int weekDayOfYear = weekCalendar.get(Calendar.DAY_OF_YEAR);
			
			int goal = getGoalForDate(goalList, weekCalendar.getTimeInMillis() / 1000, activityType);
			
			for (int j = 0; j < thisWeekRecords.size(); j++) {
				BatelliActivityRecordDataPoint record = thisWeekRecords.get(j);
				cal.setTimeInMillis(record.getTimestamp() * 1000);
				int dayOfWeek = cal.get(Calendar.DAY_OF_YEAR);
				if (dayOfWeek == weekDayOfYear) {
					entry = new ActivityTrackingDayData()
									.setTotalSteps(record.getSteps())
									.setTotalCalories(record.getCalories())
									.setTotalDistance(record.getDistance())
									.setGoal(goal);
					break;
				}
			}
			if (null == entry) {
				entry = new ActivityTrackingDayData()
								.setTotalSteps(EMPTY_DATE)
								.setTotalCalories(EMPTY_DATE)
								.setTotalDistance(EMPTY_DATE)
								.setGoal(goal);
			}
			
			weekList.add(entry);
			weekCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/**
	 * Walks today's running totals from newest to oldest, subtracting the earlier reading to get
	 * each hour's increment, e.g. 1200 steps at 10:00 and 1500 at 11:00 give 300 for hour 11.
	 * Daily totals come from the newest reading. Each visited record's timestamp is shifted in
	 * place by the time provider offset, so the caller's records change.
	 */
	public static void createTodayRecords(List<BatelliActivityRecordDataPoint> originRecords,
			ActivityTrackingData trackingData, float calsPerMinute, TimeProvider timeProvider) {
		SortedMap<Integer, Long> stepRecords = new TreeMap<Integer, Long>();
		SortedMap<Integer, Long> caloriesRecords = new TreeMap<Integer, Long>();
		SortedMap<Integer, Long> distanceRecords = new TreeMap<Integer, Long>();
		
		Calendar cal = Calendar.getInstance();
		
		int offset = timeProvider.getOffset();
		
		for (int i = originRecords.size() - 1; i >= 0; i--) {
			BatelliActivityRecordDataPoint record = originRecords.get(i);
			
			// The offset is divided by 1000 with integer division before being subtracted from the
			// seconds timestamp.
			record.setTimestamp(record.getTimestamp() - offset/1000);
			
			long steps = record.getSteps();
			long cals = record.getCalories();
			long distance = record.getDistance();
			
			long nextSteps = 0;
			int nextCals = 0;
			long nextDist = 0;
			BatelliActivityRecordDataPoint nextRecord = null;
			
			if (i - 1 >= 0) {
				nextRecord = originRecords.get(i - 1);
				nextSteps = nextRecord.getSteps();
				nextCals = nextRecord.getCalories();
				nextDist = nextRecord.getDistance();
			}
			
			long stepsVal = steps - nextSteps;
			long calsVal = cals - nextCals;
			long distVal = distance - nextDist;
			
			boolean reset = false;
			
			if (stepsVal < 0 || calsVal < 0 || distVal < 0) {
				// assume reset of device and use absolute values
				stepsVal = steps;
				calsVal = cals;
				distVal = distance;
				// The flag ends the loop after this hour, so readings before a reset are neither
				// added nor shifted.
				reset = true;
			}
			
			cal.setTimeInMillis(record.getTimestamp() * 1000);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			
			// Two readings in the same hour share a key; since the loop runs backwards, the
			// earlier reading's increment is written last and wins.
			stepRecords.put(hour, stepsVal);
			
			// Any reading but the newest is idle when its steps and distance equal the earlier
			// reading's or are both zero; its calories are then capped at one hour of the passive
			// rate, e.g. 1.2 per minute caps at 72.
			if (((null != nextRecord) && (i != originRecords.size() - 1) 
						&& ((nextRecord.getSteps() == record.getSteps()) && (nextRecord.getDistance() == record.getDistance())))
								|| ((i != originRecords.size() - 1) 
										&& (record.getSteps() == 0) && (record.getDistance() == 0))) {
				// point is idle. do not take calories. get minimum from calculated and passive minute
				calsVal = Math.min((long)(MINUTES_IN_HOUR * calsPerMinute), calsVal);
			}
			
			caloriesRecords.put(hour, calsVal);
			distanceRecords.put(hour, distVal);
			
			if (reset) {
				break;
			}
		}
		
		BatelliActivityRecordDataPoint point = (null != originRecords && !originRecords.isEmpty()) ? originRecords.get(originRecords.size() - 1) : null;
		if (null != point) {
			trackingData.setDailySteps(point.getSteps());
			trackingData.setDailyCalories(point.getCalories());
			trackingData.setDailyDistance(point.getDistance());
		}
		
		
		trackingData.setDailyStepRecords(stepRecords);
		trackingData.setDailyCaloriesRecords(caloriesRecords);
		trackingData.setDailyDistanceRecords(distanceRecords);
	}
	
	/**
	 * Get last goal from goal list for a date
	 * @param dailyGoalList
	 * @param recordTimestamp
	 * @param latestActivityType
	 * @return proper goal value for the specified date or 0 if no goal or activity type does not match
	 */
	public static int getGoalForDate(List<BatelliDailyGoalChangeEntry> dailyGoalList,
			 long recordTimestamp, ActivityTrackerMethod latestActivityType) {
		// The entry's type must equal the active type, so a calories goal returns 0 while the
		// tracker counts steps.
		int ret = 0;
		
		BatelliDailyGoalChangeEntry prevEntry = getGoalForDate(dailyGoalList, recordTimestamp);
		if (null != prevEntry && prevEntry.getDailyGoalType() == latestActivityType) {
			ret = prevEntry.getValue();
		}
		
		return ret;
	}
	
	/**
	 * 
	 * Get last goal from goal list for a date
	 * @param dailyGoalList
	 * @param recordTimestamp
	 * @return last goal entry set at or before the specified date or null if none exists
	 */
	public static BatelliDailyGoalChangeEntry getGoalForDate(List<BatelliDailyGoalChangeEntry> dailyGoalList,
			 long recordTimestamp) {
		if (null == dailyGoalList || dailyGoalList.isEmpty()) {
			return null;
		}
		
		// Keeps the last entry at or before the timestamp and returns as soon as one lies after
		// it, so entries must be in ascending date order; entries without a date are skipped.
		BatelliDailyGoalChangeEntry prevEntry = null;
		Calendar calendar = Calendar.getInstance();
		
		for (BatelliDailyGoalChangeEntry goal : dailyGoalList) {
			Date entryDate = goal.getDate();
			if (null == entryDate) {
				continue;
			}
			Calendar clone = (Calendar)calendar.clone();
			clone.setTime(goal.getDate());
			
			// non-empty goal dates count from the first second of their day
			if (entryDate.getTime() != EMPTY_DATE) {
				clone.set(Calendar.HOUR_OF_DAY, 0);
				clone.set(Calendar.MINUTE, 0);
				clone.set(Calendar.SECOND, 1);
			}
			
			// The value is in seconds, like record timestamps; e.g. a goal changed at 15:00
			// applies to a 09:00 record of that day because the entry counts from 00:00:01.
			long entryTimeInMillis = clone.getTimeInMillis() / 1000;
			
			if (entryTimeInMillis <= recordTimestamp) {
				prevEntry = goal;
			} else {
				return prevEntry;
			}
		}
		
		return prevEntry;
	}
	
	/**
	 * Any type other than steps, distance or calories yields 0.
	 */
	private static float getDailyValue(ActivityTrackerMethod activityType,
			ActivityTrackingData trackingData) {
		float value = 0F;
		switch (activityType) {
		case STEPS:
			value = trackingData.getDailySteps();
			break;
		case DISTANCE:
			value = trackingData.getDailyDistance();
			break;
		case CALORIES:
			value = trackingData.getDailyCalories();
			break;
		default:
			break;
		}
		return value;
	}
	
	/**
	 * Copies date, type and value of a goal change entry.
	 */
	private static ActivityTrackingDailyGoal createATDailyGoal(BatelliDailyGoalChangeEntry goalEntry) {
		return new ActivityTrackingDailyGoal()
					.setDate(goalEntry.getDate())
					.setTrackerMethod(goalEntry.getDailyGoalType())
					.setValue(goalEntry.getValue());
	}
	
}
