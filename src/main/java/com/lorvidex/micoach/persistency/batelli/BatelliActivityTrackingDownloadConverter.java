/*
 * Turns an activity record downloaded from the sensor into stored activity data points. convert
 * drops invalid records, then convertDataPoints maps each sensor point, sorts the points by date
 * and trims old ones. It then clears stored records and future goal changes that the download
 * replaces, and checks for a counter reset against the last stored record. Finally it flags day
 * boundaries, saves the list and recalculates passive calories. The record, daily goal and summary
 * services are all written during one call.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.ActivityTrackingWebLocalMapper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecordDataPoint;
import com.lorvidex.micoach.utils.PassiveCaloriesUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The helper class to convert data downloaded from FitSmart into serializable object, which will be
 * saved to database
 */
public class BatelliActivityTrackingDownloadConverter
{

    /**
     * Sixty-two days in milliseconds (62 × 86,400,000). Points dated further than this before now
     * are dropped before saving.
     */
    private static final long TWO_MONTHS_IN_MILLIS = 5356800000L;

    private BatelliActivityRecordService activityRecordService;

    private TimeProvider timeProvider;
    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;
    private PassiveCaloriesService passiveCaloriesService;
    private LocalSettingsService localSettingsService;

    private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;

    private UserProfileService userProfileService;

    /**
     * Instantiates a new batelli activity tracking download converter.
     * 
     * @param activityRecordService the activity record service
     * @param timeProvider
     * @param batelliDailyGoalChangeService
     * @param passiveCaloriesService
     * @param localSettingsService
     * @param batelliActivitySummaryRecordsService
     * @param userProfileService
     */
    @Inject
    public BatelliActivityTrackingDownloadConverter( BatelliActivityRecordService activityRecordService,
        TimeProvider timeProvider, BatelliDailyGoalChangeService batelliDailyGoalChangeService,
        PassiveCaloriesService passiveCaloriesService, LocalSettingsService localSettingsService,
        BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService,
        UserProfileService userProfileService )
    {
        this.activityRecordService = activityRecordService;
        this.timeProvider = timeProvider;
        this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
        this.passiveCaloriesService = passiveCaloriesService;
        this.localSettingsService = localSettingsService;
        this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
        this.userProfileService = userProfileService;
    }

    /**
     * Convert.
     *
     * @param activityRecord the activity record
     * @throws com.lorvidex.micoach.persistency.exception.DataAccessException
     */
    public void convert( BatelliSensorActivityRecord activityRecord )
        throws DataAccessException
    {
        // Invalid records are dropped silently: nothing is removed or saved and no exception is
        // raised.
        if ( !activityRecord.isRecordValid() )
        {
            // invalid record will be ignored
            return;
        }

        try
        {
            convertDataPoints( activityRecord.getDataPoints() );
        }
        catch ( DataAccessException e )
        {
            // Before rethrowing, the sizes of the data and marker lists are logged as breadcrumbs
            // so the failure report shows how much data was being saved. A null list is logged as
            // text instead of a size.
            ReportUtil.logBreadcrumb( "DataSize:"
                + ( activityRecord.getDataPoints() != null ? activityRecord.getDataPoints().size() : " array null" ) );
            ReportUtil.logBreadcrumb( "MarkersSize:"
                + ( activityRecord.getMarkers() != null ? activityRecord.getMarkers().size() : " array null" ) );
            ReportUtil.logHandledException( "Cannot save activity record data downloaded from FitSmart.", e );
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
    }

    private void convertDataPoints( List<BatelliSensorActivityRecordDataPoint> dataPoints )
        throws DataAccessException
    {
        List<BatelliActivityRecordDataPoint> daoList = new ArrayList<BatelliActivityRecordDataPoint>();
        // With no data points, a single new record timestamped with timeProvider.now() / 1000 is
        // used, so the later steps still run on a one-element list.
        if ( dataPoints == null )
        {
            BatelliActivityRecordDataPoint emptyBatelliRecord = new BatelliActivityRecordDataPoint();
            emptyBatelliRecord.setTimestamp( timeProvider.now() / 1000 );
            daoList.add( emptyBatelliRecord );
        }
        else
        {
            for ( BatelliSensorActivityRecordDataPoint dataPoint : dataPoints )
            {
                daoList.add( convertDataPoint( dataPoint ) );
            }
        }

        // Created before any work, cal holds the current time. On a detected reset it selects
        // which day's records and summaries are wiped.
        Calendar cal = Calendar.getInstance();

        // Sorting puts the earliest point first, which the zero check, removeAfterThisRecord and
        // the reset check rely on. Entries that are null or have no date sort ahead of the rest.
        Collections.sort( daoList, new Comparator<BatelliActivityRecordDataPoint>()
        {
            @Override
            public int compare( BatelliActivityRecordDataPoint lhs, BatelliActivityRecordDataPoint rhs )
            {
                if ( lhs == null || lhs.getDate() == null )
                {
                    return -1;
                }

                if ( rhs == null || rhs.getDate() == null )
                {
                    return 1;
                }

                return lhs.getDate().compareTo( rhs.getDate() );
            }
        } );

        //AT will be saved only after first value different than 0
        if ( !isAtEnabled() && !daoList.isEmpty() )
        {
            // When tracking is off and the earliest point has zero distance, steps and calories,
            // the whole download is discarded: nothing is removed, saved or recalculated.
            BatelliActivityRecordDataPoint first = daoList.get( 0 );
            if ( first.getDistance() == 0 && first.getSteps() == 0 && first.getCalories() == 0 )
            {
                //do not save reset mark
                return;
            }
        }

        // Trimming happens after the zero check, so that check sees the earliest point even if it
        // is older than 62 days.
        removeOlderThanTwoMonths( daoList );

        if ( !daoList.isEmpty() )
        {
            BatelliActivityRecordDataPoint firstBatelliRecord = daoList.get( 0 );
            // Stored records from the earliest downloaded date on are removed so the saved list
            // does not repeat them.
            activityRecordService.removeAfterThisRecord( firstBatelliRecord.getDate() );

            //there is no option for user that he could change daily goal in the past
            Calendar tomorrowCal = Calendar.getInstance();
            // Goal changes later than now plus 24 hours are dropped. For example, at 10:15:30.250
            // the cutoff is 10:15:30.000 the next day; only milliseconds are cleared, so the
            // cutoff is not midnight.
            tomorrowCal.set( Calendar.MILLISECOND, 0 );
            tomorrowCal.add( Calendar.HOUR, 24 );
            batelliDailyGoalChangeService.removeAfterDate( tomorrowCal.getTime() );

            batelliDailyGoalChangeService.initDailyGoalChange( firstBatelliRecord.getDate() );

            //check if reset happened
            BatelliActivityRecordDataPoint lastRecord = activityRecordService.getLastRecord();
            // lastRecord is read after removeAfterThisRecord, so it is the latest stored point
            // left before the downloaded range; with none stored, no reset check is made.
            if ( lastRecord != null )
            {
                // Any counter lower than before means the device restarted, e.g. 1200 steps after
                // 5400. Today's records and summaries are removed and the first downloaded point
                // is flagged as a reset.
                if ( firstBatelliRecord.getCalories() < lastRecord.getCalories() || firstBatelliRecord.getSteps() < lastRecord.getSteps() || firstBatelliRecord.getDistance() < lastRecord.getDistance() )
                {
                    //remove record from current day
                    activityRecordService.removeAllRecordsForGivenDay( cal.getTime() );

                    // remove summary for today
                    batelliActivitySummaryRecordsService.removeAllRecordsForGivenDay( cal.getTime() );
                    firstBatelliRecord.setReset( true );
                }
            }
        }

        // Day-boundary flags are applied after the reset check, so they can add flags but never
        // clear the one set on the first point.
        markToTriggerReset( daoList );

        // The whole list is saved in one call, after the removals above, and the same list then
        // feeds the passive calorie calculation.
        activityRecordService.saveActivityRecordPointList( daoList );

        PassiveCaloriesUtils
            .calculatePassiveCalories( activityRecordService, daoList, localSettingsService, passiveCaloriesService );
    }

    private boolean isAtEnabled()
    {
        // Reads the user profile on each call rather than caching the setting.
        UserProfile profile = userProfileService.getUserProfile();
        return profile.getActivityTracking().isEnableActivityTracking();
    }

    private void markToTriggerReset( List<BatelliActivityRecordDataPoint> daoList )
    {
        Calendar cal = Calendar.getInstance();

        // prevInt starts at 0, so the first point is never flagged here. A point is flagged when
        // its mapped date integer differs from the previous point's, unless it is the last point.
        // Example: days A, A, B, B, C flag only index 2; the C point at index 4 is last and stays
        // unflagged.
        int prevInt = 0;
        for ( int i = 0; i < daoList.size(); i++ )
        {
            BatelliActivityRecordDataPoint dao = daoList.get( i );

            cal.setTime( dao.getDate() );
            int dateInt = ActivityTrackingWebLocalMapper.getDateInInteger( cal );
            if ( prevInt != dateInt && prevInt != 0 && i != daoList.size() - 1 )
            {
                dao.setReset( true );
            }
            prevInt = dateInt;
        }
    }

    private void removeOlderThanTwoMonths( List<BatelliActivityRecordDataPoint> daoList )
    {
        Calendar cal = Calendar.getInstance();
        long current = cal.getTimeInMillis();

        // Walks backwards so removing index i does not shift the points still to be checked.
        for ( int i = daoList.size() - 1; i >= 0; i-- )
        {
            BatelliActivityRecordDataPoint point = daoList.get( i );
            // Compares against the wall clock from Calendar, not timeProvider. A point 63 days old
            // is removed; one 61 days old is kept.
            if ( current - point.getDate().getTime() > TWO_MONTHS_IN_MILLIS )
            {
                daoList.remove( i );
            }
        }

    }

    private BatelliActivityRecordDataPoint convertDataPoint( BatelliSensorActivityRecordDataPoint data )
        throws DataAccessException
    {
        // Copies the sensor fields one to one and tags the point with
        // ActivityStatus.FROM_FIT_SMART. The reset flag is not set here; convertDataPoints sets it
        // afterwards.
        BatelliActivityRecordDataPoint dataPoint = new BatelliActivityRecordDataPoint();
        dataPoint.setTimestamp( data.getTimestamp() );
        dataPoint.setSteps( data.getSteps() );
        dataPoint.setHeartRateQuality( data.getHeartRateQuality() );
        dataPoint.setHeartRate( data.getHeartRate() );
        dataPoint.setCalories( data.getCalories() );
        dataPoint.setDistance( data.getDistance() );
        dataPoint.setSpeed( data.getSpeed() );
        dataPoint.setActivityStatus( ActivityStatus.FROM_FIT_SMART );

        return dataPoint;
    }
}
