/*
 * Turns a list of per-interval workout stats into one entry per calendar day, counting back from a
 * given timestamp. Days are matched by comparing formatted dates rather than comparing instants.
 */
package com.lorvidex.micoach.client.data.stats;

import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MeStatsDaysMapper {
	
	/**
	 * Returns MeStatsDaysData based on List of WorkoutHistoryStatsData
	 * @param statsType Type of statistics
	 * @param statsDaysData Stats list 
	 * @param timeStampNow Current time in milliseconds
	 * @return return MeStatsDaysData for all days between today and statsType parameter
	 */
	public static MeStatsDaysData generateDataFromStats(@StatsType int statsType, List<WorkoutHistoryStatsData> statsDaysData, long timeStampNow){
		return new MeStatsDaysData(statsType, generateDaysStatsData(statsType, statsDaysData, timeStampNow));
	}
	
	private static List<MeStatsDataPerDay> generateDaysStatsData(@StatsType int statsType, List<WorkoutHistoryStatsData> daysData, long now){
		List<MeStatsDataPerDay> statsDataPerDays = new ArrayList<MeStatsDataPerDay>();
		// The statsType value itself is the number of days: LAST_7_DAYS gives 7 entries for
		// offsets 0 to 6, while LATEST (0) gives an empty list.
		for(int i=0;i<statsType;i++) {
			statsDataPerDays.add(createDataForDay(now, i, daysData));
		}
		return statsDataPerDays;
	}
	
	private static MeStatsDataPerDay createDataForDay(long now, int days, List<WorkoutHistoryStatsData> daysData) {
		Calendar localDay = Calendar.getInstance();
		localDay.setTimeInMillis(now);
		// Steps back the offset in days in the default time zone, so index 0 is the local day of
		// now.
		localDay.add(Calendar.DAY_OF_MONTH, -days);
		DateUtils.dateToMidnight(localDay);
		MeStatsDataPerDay meStatsDataPerDay = new MeStatsDataPerDay(localDay.get(Calendar.DAY_OF_WEEK));
		
		Calendar statsCalendar = (Calendar) localDay.clone();
		// The pattern is era, year and day of year, which identifies a calendar day independent of
		// time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("G-yyyy-D", Locale.US);
		String localDayFormatted = sdf.format(localDay.getTime());
		// localDayFormatted is produced before this call, so it uses the local zone; every stats
		// entry below is formatted in UTC, so an entry matches when its UTC day equals the local
		// day.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		for(WorkoutHistoryStatsData stats : daysData){
			statsCalendar.setTimeInMillis(stats.getIntervalStart());
			String statsCalendarFormatted = sdf.format(statsCalendar.getTime());
			if(statsCalendarFormatted != null && statsCalendarFormatted.equals(localDayFormatted)){
				// The first matching entry wins and its count is cast to int; later entries for
				// the same day are ignored.
				meStatsDataPerDay.setCount((int)stats.getNumWorkouts());
				break;
			}
		}
		return meStatsDataPerDay;
	}
}
