/*
 * Loads the tracker overview for today, the last week and the last thirty days, and builds a sync
 * request only when a device is paired. getDataFromService first reconciles record statuses after
 * a conflict cleanup and prunes goal changes past tomorrow's start. It then computes today's
 * passive calories, loads daily maxima merged with summary records for the week and month windows
 * plus the goal history, and passes everything to ActivityTrackingDataMapper. A
 * DataAccessException at any step ends the load with a null result after logging and reporting,
 * and the history-list observable is reset either way. Date windows come from getCalendar, which
 * sets the time of day on a current default-zone calendar.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDataMapper;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerHistoryListObservable;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.ActivityTrackingWebLocalMapper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.utils.PassiveCaloriesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActivityTrackingDataProvider used to load all available Health Tracker data.
 * 
 */
public class ActivityTrackingDataProvider extends AbstractDataProvider<ActivityTrackingData>
{
    /**
     * DATE FORMAT.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Protected and static, so subclasses that use it log under this class's name.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger( ActivityTrackingDataProvider.class );

    /**
     * Activity record service.
     */
    private BatelliActivityRecordService batelliActivityRecordService;

    /**
     * User's profile service.
     */
    private UserProfileService userProfileService;

    /**
     * Local settings service.
     */
    private LocalSettingsService localSettingsService;

    /**
     * Service for handling daily goal changes.
     */
    private BatelliDailyGoalChangeService dailyGoalChangeService;

    /**
     * Batelli shared preferences helper.
     */
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    /**
     * Service for handling passive calories.
     */
    private PassiveCaloriesService passiveCaloriesService;

    /**
     * batelliActivitySummaryRecordsService
     */
    private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;

    /**
     * timeProvider
     */
    private TimeProvider timeProvider;
    
    /**
     * Used for storing connected sensors and paired batelli data.
     */
    private SensorDatabase sensorDatabase;

    /**
     * Observable providing notifications on Activity Tracker history list.
     */
    private ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable;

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
     *            activity record service.
     * @param userProfileService
     *            user's profile service.
     * @param localSettingsService
     *            local settings service
     * @param dailyGoalChangeService
     *            dailyGoalChangeService.
     * @param batelliSharedPreferencesHelper
     *            {@link BatelliSharedPreferencesHelper}.
     * @param passiveCaloriesService
     *            passiveCaloriesService
     * @param batelliActivitySummaryRecordsService
     *            batelliActivitySummaryRecordsService
     * @param timeProvider
     *            timeProvider
     * @param sensorDatabase
     *            sensorDatabase           
     * @param activityTrackerHistoryListObservable
     *            {@link ActivityTrackerHistoryListObservable} providing notifications on Activity Tracker history list
     */
    public ActivityTrackingDataProvider( Context context, DataProviderListener<ActivityTrackingData> dataListener,
                    boolean forceLoad, BatelliActivityRecordService batelliActivityRecordService,
                    UserProfileService userProfileService, LocalSettingsService localSettingsService,
                    BatelliDailyGoalChangeService dailyGoalChangeService,
                    BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
                    PassiveCaloriesService passiveCaloriesService,
                    BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService, TimeProvider timeProvider, SensorDatabase sensorDatabase, ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable)
    {
        super( context, dataListener, forceLoad );
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.userProfileService = userProfileService;
        this.localSettingsService = localSettingsService;
        this.dailyGoalChangeService = dailyGoalChangeService;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.passiveCaloriesService = passiveCaloriesService;
        this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
        this.timeProvider = timeProvider;
        this.sensorDatabase = sensorDatabase;
        this.activityTrackerHistoryListObservable = activityTrackerHistoryListObservable;
    }

    /**
     * With no paired device the method returns null instead of a request Intent.
     */
    @Override
    protected Intent getTaskData()
    {
        Intent intent = null;
        if( sensorDatabase.hasPairedBatelli() )
        {
           intent = createGetActivityTrackingTaskIntent();
        }
        return intent;
    }

    /**
     * Requests today to tomorrow, formatted as yyyy-MM-dd in the default time zone, under the
     * process name "ActivityTrackerGet". It needs no instance state, so it is static.
     */
    private static Intent createGetActivityTrackingTaskIntent()
    {
        Calendar startCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat( ActivityTrackingDataProvider.DATE_FORMAT, Locale.ENGLISH );
        Intent intent = new Intent();
        intent.putExtra( "ActivityTrackerStartDate", sdf.format( startCalendar.getTime() ) );
        Calendar cal = Calendar.getInstance();
        cal.add( Calendar.DAY_OF_YEAR, 1 );
        intent.putExtra( "ActivityTrackerEndDate", sdf.format( cal.getTime() ) );
        intent.putExtra( "CommProcessName", "ActivityTrackerGet" );
        return intent;
    }

    @Override
    protected ActivityTrackingData getDataFromService()
    {
        ActivityTrackingData activityTrackingData = null;
        try
        {
            // Runs first because it may delete stored records or change their status, and the
            // queries below read those records.
            cleanPossibleConflictingActivityTrackingData();

            // getCalendar(0, 0, 1) gives today at 00:00:01 with the current millisecond kept;
            // adding one day gives tomorrow at 00:00:01, which is the cut-off passed to
            // removeAfterDate.
            Calendar dayAfterTomorrow = getCalendar( 0, 0, 1 );
            dayAfterTomorrow.add( Calendar.DAY_OF_YEAR, 1 );
            // Runs before the goal queries below so they read the pruned goal changes.
            dailyGoalChangeService.removeAfterDate( dayAfterTomorrow.getTime() );
            Date today = getCalendar( 0, 0, 1 ).getTime();
            List<BatelliActivityRecordDataPoint> todayDataPoints = batelliActivityRecordService.
                            loadActivityIntraDayRecords( today );
            // Works on today's points after loading and before mapping; the record service is
            // passed in with them.
            PassiveCaloriesUtils.calculatePassiveCalories( batelliActivityRecordService, todayDataPoints,
                            localSettingsService, passiveCaloriesService );
            Calendar cal = getCalendar( 0, 0, 1 );
            // The week window runs from 00:00:01 seven days ago up to now, covering today plus the
            // seven previous days.
            cal.add( Calendar.DAY_OF_YEAR, -7 );
            Date start = cal.getTime();
            Date end = Calendar.getInstance().getTime();
            List<BatelliActivityRecordDataPoint> thisWeekRecords = combineDailyMaxWithSummary( start, end);

            // Today at 23:59:59 is moved to the last day of the current month, for example day 30
            // in a 30-day month, to bound the goal query below.
            cal = getCalendar( 23, 59, 59 );
            cal.set( Calendar.DAY_OF_MONTH, cal.getActualMaximum(
            Calendar.DAY_OF_MONTH ) );

            Date endOfMonth = cal.getTime();
            long dateMs = System.currentTimeMillis();
            // Going 29 days back from now and adding today gives the thirty-day window used for
            // both the records and the goals.
            Date thirtyDaysPast = ActivityTrackingDataMapper.
                            getDateOfPastDays( 29, dateMs );
            List<BatelliActivityRecordDataPoint> thisMonthRecords = combineDailyMaxWithSummary( thirtyDaysPast, new Date() );
            // Goal changes are read up to the end of the month rather than up to now, so changes
            // dated later this month are included.
            List<BatelliDailyGoalChangeEntry> last30DaysDailyGoalList = dailyGoalChangeService.getDailyGoals( thirtyDaysPast, endOfMonth );
            // The last goal set up to the window start lets the mapper know which goal applies
            // before the first change inside the window.
            BatelliDailyGoalChangeEntry firstGoalBeforeThirtyDaysPast = dailyGoalChangeService.
                            getLastDailyGoalUpToGivenDate( thirtyDaysPast );

            // calculateCalories(1) supplies the passive calories for one minute as the per-minute
            // rate.
            activityTrackingData = ActivityTrackingDataMapper.batelliActivityDataToActivityTrackingData(
                            todayDataPoints, thisWeekRecords, thisMonthRecords, userProfileService,
                            last30DaysDailyGoalList, firstGoalBeforeThirtyDaysPast,
                            localSettingsService, batelliSharedPreferencesHelper,
                            passiveCaloriesService.calculateCalories( 1 ), this.timeProvider);
        }
        catch( DataAccessException e )
        {
            // A failure in any step above ends up here, so no partial result is returned and
            // activityTrackingData stays null.
            final String errorMessage = "Unable to map Batelli Activity data to local data.";
            LOGGER.error( errorMessage, e );
            ReportUtil.logHandledException( errorMessage, e );
        }

        // The reset runs after both success and failure, and only when an observable was supplied.
        if( activityTrackerHistoryListObservable != null )
        {
            activityTrackerHistoryListObservable.reset();
        }
        return activityTrackingData;
    }

    /**
     * Clean all not needed activity tracking entries from database.
     * 
     * @throws DataAccessException
     *             on any data access mismatch.
     */
    private void cleanPossibleConflictingActivityTrackingData() throws DataAccessException
    {
        // Only a null check is made on this result; a null result skips every status update below,
        // and a non-null list is not otherwise read.
        List<BatelliActivityRecordDataPoint> res = ActivityTrackingWebLocalMapper.
                        cleanPossibleConflictingActivityTrackingData( batelliActivityRecordService,
                        timeProvider );

        if( res == null )
        {
            return;
        }
        // mark as synchronized all WEB record still available in db
        List<BatelliActivityRecordDataPoint> webRecords = batelliActivityRecordService.
                        getRecords( ActivityStatus.FROM_WEB );
        // Runs before the FitSmart handling, so web records are marked even when the FitSmart
        // records keep their status.
        batelliActivityRecordService.
        updateRecordsStatus( webRecords, ActivityStatus.SYNCHRONIZED );

        // mark as stored all FitSmart records
        boolean isReset = false;
        List<BatelliActivityRecordDataPoint> fitsmartRecords = batelliActivityRecordService.
                        getRecords( ActivityStatus.FROM_FIT_SMART );
        for( BatelliActivityRecordDataPoint record
                                : fitsmartRecords )
        {
            // One reset record is enough to leave every FitSmart record in its current status, so
            // the loop stops at the first one.
            if( record.isReset() )
            {
                isReset = true;
                break;
            }
        }

        // Example: three FitSmart records with none reset are all set to SAVED; if the second one
        // is reset, none of them change.
        if( !isReset )
        {
            batelliActivityRecordService.
            updateRecordsStatus( fitsmartRecords, ActivityStatus.SAVED );
        }
    }

 


    /**
     * Combine DailyMax With Summary
     * @param start start
     * @param end end
     * @return List<BatelliActivityRecordDataPoint>
     * @throws DataAccessException DataAccessException
     */
    private List<BatelliActivityRecordDataPoint> combineDailyMaxWithSummary( Date start, Date end ) throws DataAccessException
    {
        // Daily maxima and summary records are read over the same range and merged by the mapper;
        // a DataAccessException from either query propagates to getDataFromService.
        List<BatelliActivityRecordDataPoint> records = batelliActivityRecordService.
                        loadActivityRecordDailyMax( start, end );
        List<BatelliActivitySummaryRecordDataPoint> summary =
                        batelliActivitySummaryRecordsService.getRecords( start, end );
       
        return ActivityTrackingDataMapper.combineDailyMaxWithSummary( records, summary );
    }

    /**
     * @param cal
     *            calendar moved to it's first day of month.
     * @return calendar set.
     */
    private Calendar getStartOfMonth( Calendar cal )
    {
        // Changes and returns the passed calendar itself, setting its time to 00:00:01 and then
        // its day of month to 1.
        Calendar calendar = resetCalendar( 0, 0, 1, cal );
        calendar.set( Calendar.DAY_OF_MONTH, 1 );
        return calendar;
    }

    /**
     * @param hours
     *            calendar hours.
     * @param minutes
     *            calendar minutes.
     * @param secondsAndMilliseconds
     *            calendar seconds.
     * @return calendar reset and set.
     */
    private Calendar getCalendar( int hours, int minutes, int secondsAndMilliseconds )
    {
        // Starts from the current instant in the default zone; the millisecond field keeps its
        // current value because resetCalendar sets only the hour, minute and second.
        Calendar cal = Calendar.getInstance();
        return resetCalendar( hours, minutes, secondsAndMilliseconds, cal );
    }

    /**
     * @param hours
     *            calendar hours.
     * @param minutes
     *            calendar minutes.
     * @param secondsAndMilliseconds
     *            calendar seconds.
     * @param cal
     *            calendar.
     * @return calendar reset and set.
     */
    private Calendar resetCalendar( int hours, int minutes, int secondsAndMilliseconds, Calendar cal )
    {
        // Changes cal in place and returns the same instance; secondsAndMilliseconds goes only
        // into SECOND, and the date fields are left as they were.
        cal.set( Calendar.HOUR_OF_DAY, hours );
        cal.set( Calendar.MINUTE, minutes );
        cal.set( Calendar.SECOND, secondsAndMilliseconds );
        return cal;
    }
}
