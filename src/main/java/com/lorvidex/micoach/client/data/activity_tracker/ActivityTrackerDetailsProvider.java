/*
 * Loads one day's tracker data for a detail view. getDataFromService reads that day's intra-day
 * records and the whole daily-goal history. The nested mapper then picks the goal in force on the
 * date, shifts record timestamps by the time provider's offset when a counter reset falls within
 * ten minutes of a UTC day boundary, and hands the records to ActivityTrackingDataMapper to build
 * the result. getTaskData builds the Intent that requests that day's events, and getCacheId keys
 * cached results by the date so each day is cached separately.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDataMapper;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActivityTrackerDetailsProvider used to load HealthTracker details data.
 * 
 */
public class ActivityTrackerDetailsProvider extends AbstractDataProvider<ActivityTrackingData>
{
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( ActivityTrackerDetailsProvider.class );

    /**
     * Activity record service.
     */
    private BatelliActivityRecordService batelliActivityRecordService;

    /**
     * Supplies the passive calories-per-minute value handed to the mapper through
     * calculateCalories(1).
     */
    private PassiveCaloriesService passiveCaloriesService;

    /**
     * batelliDailyGoalChangeService
     */
    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;
    
    /**
     * Supplies the offset in milliseconds used both for the request range and for shifting record
     * timestamps.
     */
    private TimeProvider timeProvider;
    
    /**
     * The date.
     */
    private final Date date;

    /**
     * Constructor.
     * 
     * @param context
     *            context.
     * @param dataListener
     *            data listener.
     * @param forceLoad
     *            if load should be forced.
     * @param batelliActivityRecordService
     *            batelliActivityRecordService
     * @param date
     *            date
     * @param passiveCaloriesService
     *            passiveCaloriesService
     * @param batelliDailyGoalChangeService
     *            batelliDailyGoalChangeService
     */
    public ActivityTrackerDetailsProvider( Context context, DataProviderListener<ActivityTrackingData> dataListener,
            boolean forceLoad, BatelliActivityRecordService batelliActivityRecordService, Date date,
            PassiveCaloriesService passiveCaloriesService, BatelliDailyGoalChangeService batelliDailyGoalChangeService, TimeProvider timeProvider )
    {
        super( context, dataListener, forceLoad );
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.date = date;
        this.passiveCaloriesService = passiveCaloriesService;
        this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
        this.timeProvider = timeProvider;
    }

    /**
     * Delegates to the mapper so the request range follows the provider's offset; only the
     * offset's sign changes the range.
     */
    @Override
    protected Intent getTaskData()
    {
        return ActivityTrackerDetailsProviderMapper.getTaskData( date, this.timeProvider.getOffset() );
    }

    @Override
    protected String getCacheId()
    {
        // The date's epoch milliseconds are appended to the base id, so providers for different
        // days get different cache entries, while two providers for the same instant share one.
        return String.format( "%s%s", super.getCacheId(), date.getTime() );
    }

    @Override
    protected ActivityTrackingData getDataFromService()
    {
        // Both lists start as null, so a failed query leaves them null; only the records list
        // decides whether anything is mapped.
        List<BatelliActivityRecordDataPoint> records = null;
        List<BatelliDailyGoalChangeEntry> list = null;
        ActivityTrackingData data = null;

        try
        {
            records = batelliActivityRecordService.loadActivityIntraDayRecords( date );
            // Called with both bounds null; the mapper picks the entry that applies to the date
            // from whatever list comes back.
            list = batelliDailyGoalChangeService.getDailyGoals( null, null );
        }
        catch( DataAccessException e )
        {
            // The failure is only logged and the method carries on, returning null when no records
            // were loaded.
            LOGGER.error( e.getMessage(), e );
        }

        // Null or empty records give a null result rather than an empty ActivityTrackingData.
        if( records != null && !records.isEmpty() )
        {
            // calculateCalories(1) is passed as the calories-per-minute argument, so the value for
            // one minute serves as the rate.
            data = ActivityTrackerDetailsProviderMapper.convertToATData( records, list, date,
                            this.passiveCaloriesService.calculateCalories( 1 ), this.timeProvider );
        }

        return data;
    }

    /**
     * ActivityTrackerDetailsProviderMapper.
     * 
     */
    public static class ActivityTrackerDetailsProviderMapper
    {
        /**
         * Ten minutes in seconds.
         */
        private static final long TEN_MINUTES_IN_SECONDS = 600L;

        /**
         * milliseconds.
         */
        private static final long MILLISECONDS = 1000L;
        /**
         * Converts from {@link BatelliActivityRecordDataPoint} to {@link ActivityTrackingData}
         * @param records records
         * @param list dailyGoalChangeEntries
         * @param date date
         * @param calsPerMinute
         *            passiveCalories per minute.
         * @param timeProvider           
         * @return returns converted data.
         */
        public static ActivityTrackingData convertToATData( List<BatelliActivityRecordDataPoint> records,
                        List<BatelliDailyGoalChangeEntry> list, Date date, float calsPerMinute, TimeProvider timeProvider )
        {
            // The goal lookup takes epoch seconds, hence the date's milliseconds are divided by
            // 1000.
            ActivityTrackingData data = new ActivityTrackingData();
            BatelliDailyGoalChangeEntry item = ActivityTrackingDataMapper.getGoalForDate( list,
                            date.getTime() / ActivityTrackerDetailsProviderMapper.MILLISECONDS );
            // With no matching goal entry, the daily goal fields keep their defaults.
            if( item != null )
            {
                data.setDailyGoal( item.getValue() );
                data.setDailyGoalType( item.getDailyGoalType() );
            }
            // The offset arrives in milliseconds and is converted to seconds, for example 7200000
            // becomes 7200; this call may change record timestamps in place before
            // createTodayRecords reads them.
            records = shiftRecordsIfNeeded( records, date, timeProvider.getOffset() / 1000 );
            ActivityTrackingDataMapper.createTodayRecords( records, data, calsPerMinute, timeProvider );
            return data;
        }



        /**
         * shiftRecordsIfNeeded.
         * @param records recoreds
         * @param date date
         * @param offsetInSeconds offset in seconds
         * @return records
         */
        public static List<BatelliActivityRecordDataPoint> shiftRecordsIfNeeded(
                        List<BatelliActivityRecordDataPoint> records, Date date, int offsetInSeconds )
        {
            // A null result means no counter drop was found, which includes lists of fewer than
            // two records; the input list is then returned untouched.
            BatelliActivityRecordDataPoint lastRecordForGivenDay = findLastRecordInDay( records );

            if( lastRecordForGivenDay != null )
            {

                // Both the requested day and the day-boundary times are computed in UTC, so they
                // match the UTC day-of-year comparison in addRecords.
                Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
                calendar.setTime( date );
                int day = calendar.get( Calendar.DAY_OF_YEAR );

                List<BatelliActivityRecordDataPoint> outRecords = new ArrayList<BatelliActivityRecordDataPoint>();

                // Timestamps are epoch seconds, while the calendar needs milliseconds.
                long lastRecordTime = lastRecordForGivenDay.getTimestamp() * ActivityTrackerDetailsProviderMapper.MILLISECONDS;
                calendar.setTimeInMillis( lastRecordTime );

                // For a positive offset, the test measures how close the last record before the
                // reset lies to the end of its UTC day; for a zero or negative offset, it measures
                // the distance from the start of that day.
                if( offsetInSeconds > 0 )
                {

                    calendar.set( Calendar.HOUR_OF_DAY, 23 );
                    calendar.set( Calendar.MINUTE, 59 );
                    calendar.set( Calendar.SECOND, 59 );
                    calendar.set( Calendar.MILLISECOND, (int) ActivityTrackerDetailsProviderMapper.MILLISECONDS - 1 );
                    // Setting milliseconds to 999 and dividing by 1000 truncates to 23:59:59 in
                    // whole seconds.
                    long endOfDayTimeSeconds = calendar.getTimeInMillis()
                                    / ActivityTrackerDetailsProviderMapper.MILLISECONDS;

                    // Example: offset 3600 and last record before the reset at 22:55:00 UTC;
                    // 23:59:59 minus 22:55:00 is 3899, and minus 3600 gives 299, which is below
                    // 600, so every record is shifted by an hour and filtered to the requested
                    // day.
                    if( endOfDayTimeSeconds - lastRecordForGivenDay.getTimestamp() - offsetInSeconds < ActivityTrackerDetailsProviderMapper.TEN_MINUTES_IN_SECONDS )
                    {
                        addRecords( records, offsetInSeconds, day, outRecords );
                    }
                    else
                    {
                        // Otherwise the original list is returned with its timestamps unchanged.
                        outRecords = records;
                    }
                }
                else
                {
                    calendar.set( Calendar.HOUR_OF_DAY, 0 );
                    calendar.set( Calendar.MINUTE, 0 );
                    calendar.set( Calendar.SECOND, 0 );
                    // The one millisecond is dropped by the integer division, so the start is
                    // 00:00:00 in whole seconds.
                    calendar.set( Calendar.MILLISECOND, 1 );
                    long startOfDayTimeSeconds = calendar.getTimeInMillis()
                                    / ActivityTrackerDetailsProviderMapper.MILLISECONDS;

                    // Example: offset -3600 and last record before the reset at 01:05:00 UTC; 3900
                    // minus 3600 is 300, which is below 600, so records move back an hour. With
                    // offset 0 nothing moves, but the list is still filtered to the requested day
                    // when that record falls in the first ten minutes.
                    if( lastRecordForGivenDay.getTimestamp() - startOfDayTimeSeconds + offsetInSeconds < ActivityTrackerDetailsProviderMapper.TEN_MINUTES_IN_SECONDS )
                    {
                        addRecords( records, offsetInSeconds, day, outRecords );
                    }
                    else
                    {
                        outRecords = records;
                    }
                }
                return outRecords;

            }
            return records;
        }

        /**
         * addRecords.
         * @param records records
         * @param offsetInSeconds  offsetInSeconds
         * @param day day
         * @param outRecords outRecords
         */
        private static void addRecords( List<BatelliActivityRecordDataPoint> records, int offsetInSeconds, int day,
                        List<BatelliActivityRecordDataPoint> outRecords )
        {
            // Shifts every record's timestamp in place, including records it then drops, so the
            // caller's list also sees the new values; it keeps only records whose shifted UTC
            // day-of-year equals day, and only that field is compared.
            Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
            for( BatelliActivityRecordDataPoint record : records )
            {
                record.setTimestamp( record.getTimestamp() + offsetInSeconds );
                calendar.setTimeInMillis( record.getTimestamp() * ActivityTrackerDetailsProviderMapper.MILLISECONDS );
                int recordDay = calendar.get( Calendar.DAY_OF_YEAR );
                if( day == recordDay )
                {
                    outRecords.add( record );
                }
            }
        }

        /**
         * findLastRecordInDay.
         * @param records records
         * @return BatelliActivityRecordDataPoint
         */
        private static BatelliActivityRecordDataPoint findLastRecordInDay(
                        List<BatelliActivityRecordDataPoint> records )
        {
            // Scans backward for the latest point where steps, calories or distance fall below the
            // previous record's value and returns the record just before that drop. Example: steps
            // 100, 250, 30, 80 returns the record with 250. The loop stops at index 1, so a single
            // record never matches.
            for( int i = records.size() - 1; i >= 1; i-- )
            {
                BatelliActivityRecordDataPoint record = records.get( i );
                BatelliActivityRecordDataPoint prevRecord = records.get( i - 1 );
                long steps = record.getSteps() - prevRecord.getSteps();
                long calories = record.getCalories() - prevRecord.getCalories();
                long distance = record.getDistance() - prevRecord.getDistance();
                if( steps < 0 || calories < 0 || distance < 0 )
                {
                    return prevRecord;
                }
            }
            return null;
        }

        /**
         * @param date the date.
         * @param offsetInMillis the offset in millis
         * @return AcitivtyTracker Intent.
         */
        public static Intent getTaskData( Date date, int offsetInMillis )
        {
            Intent intent = new Intent();
            // Both this formatter and the calendar use the device's default time zone, unlike the
            // UTC calendars used for shifting.
            SimpleDateFormat sdf = new SimpleDateFormat( ActivityTrackingDataProvider.DATE_FORMAT, Locale.ENGLISH );

            Calendar calendar = Calendar.getInstance();

            intent.putExtra( "CommProcessName", "ActivityTrackerEventsGet" );

            calendar.setTime( date );
            // A positive offset starts the requested range one day before the date; a zero or
            // negative offset starts it on the date itself.
            if( offsetInMillis > 0 )
            {
                calendar.add( Calendar.DAY_OF_YEAR, -1 );
                intent.putExtra( "ActivityTrackerStartDate", sdf.format( calendar.getTime() ) );
                // Resetting to the original date makes the end date one day after the date, not
                // after the moved start.
                calendar.setTime( date );
            }
            else
            {
                intent.putExtra( "ActivityTrackerStartDate", sdf.format( date ) );
            }
            // Example: for day D the range is D to D+1, or D-1 to D+1 when the offset is positive.
            calendar.add( Calendar.DAY_OF_YEAR, 1 );
            intent.putExtra( "ActivityTrackerEndDate", sdf.format( calendar.getTime() ) );
            return intent;
        }
    }

}
