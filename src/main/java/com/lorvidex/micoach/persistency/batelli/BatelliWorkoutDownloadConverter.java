/*
 * Turns a workout session downloaded from a Batelli device into a CompletedWorkout, writes its
 * markers and sensor readings through a per-workout data service, and saves it. refresh() loads
 * the lookup state that convert() depends on: interval workout templates keyed by workout id (plus
 * assessment and free-run entries) and the Batelli HRM and wrist accessories. convert() skips any
 * session whose shifted start time already matches a stored workout. Otherwise it picks a
 * template, derives type, name and statistics, writes markers and readings, then saves the workout
 * and updates caches. Session start times are shifted by adding the TimeProvider offset, while
 * per-reading timestamps have that offset subtracted.
 */
package com.lorvidex.micoach.persistency.batelli;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.lorvidex.micoach.calories.service.CaloriesApi;
import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceType;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSessionMarkerType;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutType;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conveter for workout downloaded from Batelli.
 * 
 */
public class BatelliWorkoutDownloadConverter
{
    /**
     * Upper bound for the downloaded run score; together with MIN_RUN_SCORE it keeps the stored
     * score within 0..1000.
     */
    private static final int MAX_RUN_SCORE = 1000;
    
    private static final int MIN_RUN_SCORE = 0;
    
    /**
     * Marker timestamps arrive as seconds from workout start and are multiplied by this before
     * being added to the millisecond workout timestamp.
     */
    private static final int SECONDS_TO_MILLIS_CONVERSION_NUMBER = 1000;
    
    /**
     * Converts the configured user weight from kilograms to grams, so 70 kg is stored as 70000.
     */
    private static final int KILOGRAMS_TO_GRAMS_CONVERSION_NUMBER = 1000;
    
    /**
     * Session distance is in metres and is divided by this to get kilometres before the miles
     * conversion, so 5000 m becomes 5 km.
     */
    private static final float METERS_TO_KILOMETER_CONVERSION_NUMBER = 1000f;
    
    /**
     * Order number given to the synthetic free-run template, and so copied to every workout
     * converted from it.
     */
    private static final int WORKOUT_ORDER_NUMBER_FOR_FREE_WORKOUTS = -2;
    
    /**
     * Data point speeds are in metres per second, and multiplying by 3.6 gives km/h, so 2.5 m/s
     * becomes 9 km/h before the mph conversion.
     */
    private static final float METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR_CONVERSION_NUMBER = 3.6f;
    
    private static final Set<BatelliSessionMarkerType> VALID_MARKER_TYPES = new HashSet<BatelliSessionMarkerType>();
    
    private static final Logger LOGGER = LoggerFactory.getLogger( BatelliWorkoutDownloadConverter.class );
    
    /**
     * Replaced at the start of each convert() with a data service created for that workout;
     * convertMarkers and convertReadings write through it, so they must run only after that
     * assignment.
     */
    private WorkoutDataService workoutDataService;
    
    /**
     * Filled by refresh() with whichever Batelli HRM and wrist accessories exist; convert()
     * attaches this same list to each new workout after setting the wrist calibration factor.
     */
    private List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();
    
    private Context context;
    
    private DeviceAccessoryHelper deviceAccessoryHelper;
    
    private CustomWorkoutListService customWorkoutListService;
    
    private PlanService planService;
    
    /**
     * Template lookup keyed by int workout id; it also holds an assessment template under the
     * ASSESSMENT type value and the free-run template under the FREE type value, which convert()
     * uses as fallback.
     */
    private SparseArray<BaseIntervalWorkout> workoutTemplates = new SparseArray<BaseIntervalWorkout>();
    
    private LocalSettingsService localSettingsService;
    
    @Inject
    private WorkoutDataFactory workoutDataFactory;
    
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    @Inject
    private BatelliUserConfigurationProvider userConfigurationProvider;
    
    @Inject
    private WorkoutNameUtil workoutNameUtil;
    
    @Inject
    private CaloriesApi caloriesApi;
    
    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;
    
    @Inject
    private PlansProvider plansProvider;
    
    @Inject
    private TimeProvider timeProvider;
    
    /**
     * Only these six marker types are converted; convertEventCode returns -1 for any other type,
     * and such markers are dropped.
     */
    static
    {
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.AUTO_SPLIT_BY_DISTANCE );
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.AUTO_SPLIT_BY_TIME );
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.MANUAL_SPLIT_BY_DISTANCE );
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.MANUAL_SPLIT_BY_TIME );
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.PAUSE_WORKOUT );
        VALID_MARKER_TYPES.add( BatelliSessionMarkerType.RESUME_WORKOUT );
    }
    
    /**
     * Keeps the application context rather than the one passed in, so this object is tied to the
     * application's lifetime instead of a shorter-lived context.
     */
    @Inject
    public BatelliWorkoutDownloadConverter(Context context, DeviceAccessoryHelper deviceAccessoryHelper,
            CustomWorkoutListService customWorkoutListService, PlanService planService,
            LocalSettingsService localSettingsService) throws DataAccessException
    {
        
        this.context = context.getApplicationContext();
        this.deviceAccessoryHelper = deviceAccessoryHelper;
        this.customWorkoutListService = customWorkoutListService;
        this.planService = planService;
        this.localSettingsService = localSettingsService;
    }
    
    /**
     * Rebuilds the template lookup and the accessory list from current storage, so it must run
     * before convert() reads them. A DataAccessException while loading templates is only logged;
     * templates put before the failure stay, the free-run fallback may then be absent, and
     * accessories are still reloaded.
     */
    public void refresh()
    {
        workoutTemplates.clear();
        try
        {
            initWorkoutTemplates();
        }
        catch (DataAccessException e)
        {
            LOGGER.error( "Error while loading workout templates", e );
        }
        deviceAccessories.clear();
        initDeviceAccessory();
    }
    
    /**
     * Each accessory found gets lastUpdated reset to 0, and a missing one is simply left out, so
     * the list ends up with zero, one or two entries.
     */
    private void initDeviceAccessory()
    {
        DeviceAccessory deviceHrmAccessory = deviceAccessoryHelper.getBatelliHrmDeviceAccessory();
        if (deviceHrmAccessory != null)
        {
            deviceHrmAccessory.setLastUpdated( 0L );
            deviceAccessories.add( deviceHrmAccessory );
        }
        DeviceAccessory deviceWristAccessory = deviceAccessoryHelper.getBatelliWristDeviceAccessory();
        if (deviceWristAccessory != null)
        {
            deviceWristAccessory.setLastUpdated( 0L );
            deviceAccessories.add( deviceWristAccessory );
        }
    }
    
    private void initWorkoutTemplates() throws DataAccessException
    {
        // Custom interval workouts go in first. An assessment workout is also stored under the
        // ASSESSMENT key so a session carrying that id finds it; if several are assessments, the
        // last one wins that key.
        for (BaseIntervalWorkout wo : customWorkoutListService.getIntervalWorkouts())
        {
            workoutTemplates.put( wo.getWorkoutId(), wo );
            if (wo.isAssessment())
            {
                workoutTemplates.put( BatelliWorkoutType.ASSESSMENT.getValue(), wo );
            }
        }
        // Planned workouts are put after the custom ones, so a planned workout sharing an id
        // replaces the custom entry.
        for (BaseIntervalWorkout wo : planService.getCardioPlan().getPlannedWorkouts())
        {
            workoutTemplates.put( wo.getWorkoutId(), wo );
        }
        
        // Synthetic free-run template with no interval definition, put last so it overwrites any
        // real template with the same id; convert() falls back to it when a session's id is
        // unknown.
        final BaseIntervalWorkout freeWorkoutTemplate = new BaseIntervalWorkout();
        freeWorkoutTemplate.setWorkoutId( BatelliWorkoutType.FREE.getValue() );
        freeWorkoutTemplate.setWorkoutOrderNumber( WORKOUT_ORDER_NUMBER_FOR_FREE_WORKOUTS );
        workoutTemplates.put( freeWorkoutTemplate.getWorkoutId(), freeWorkoutTemplate );
    }
    
    /**
     * Does nothing when a workout already exists at the session start plus offset, so downloading
     * the same session again adds no duplicate. DataAccessException from statistics, lookups or
     * data writing propagates and the workout is not saved; failures while writing markers or
     * readings log crash-report breadcrumbs first.
     */
    public void convert(final BatelliSensorSession session) throws DataAccessException
    {
        CompletedWorkout existingWorkout = completedWorkoutService.findWorkoutByTimestamp( session
                .getStartWorkoutTimestamp() + timeProvider.getOffset() );
        if (existingWorkout == null)
        {
            CompletedWorkout completedWorkout = new CompletedWorkout();
            
            // Session ids are long but the lookup is int-keyed, hence the cast;
            // workoutTemplateFound records whether a real match existed, because the fallback
            // below makes workoutTemplate non-null either way.
            BaseIntervalWorkout workoutTemplate = workoutTemplates.get( (int) session.getWorkoutId() );
            boolean workoutTemplateFound = workoutTemplate != null;
            
            if (workoutTemplate == null)
            {
                LOGGER.warn(
                        "Template not found for downloaded workout [{}]. Will be synchronized as free running.",
                        session.getWorkoutId() );
                workoutTemplate = workoutTemplates.get( BatelliWorkoutType.FREE.getValue() );
            }
            IntervalDefinition intervalDefinition = null;
            // The free-run template has no interval definition, so intervalDefinition stays null
            // for it; otherwise a new IntervalDefinition is built from the template's.
            if (workoutTemplate.getIntervalDefinition() != null)
            {
                intervalDefinition = new IntervalDefinition( workoutTemplate.getIntervalDefinition() );
            }
            
            boolean assessment = isAssessment( session );
            boolean free = isFree( session );
            boolean planned = isPlanned( session );
            
            // Only a session that is none of free, assessment or planned and has an interval
            // definition takes the template's activity type; every other case is recorded as a
            // run, and gym sessions are switched to OTHER further down.
            completedWorkout.setActivityTypeId( ( !free && !assessment && !planned && intervalDefinition != null )
                    ? intervalDefinition.getActivityTypeId() : ActivityTypeId.RUN.getId() );
            
            // Default name from activity, unshifted start time and gym flag; it is replaced by the
            // template name below when a real template other than the free one matched.
            String workoutName = workoutNameUtil.getDefaultFreeWorkoutName( context,
                    completedWorkout.getActivityTypeId(), session.getStartWorkoutTimestamp(), isGym( session ) );
            
            completedWorkout.setAssessmentWorkout( assessment );
            completedWorkout.setAvgHeartRate( session.getAvgHeartRate() );
            completedWorkout.setAvgStrideRate( session.getAvgStrideRate() );
            
            // Only the first wrist-type accessory in the list receives the session's calibration
            // factor.
            for (DeviceAccessory ac : deviceAccessories)
            {
                if (ac.getType() == DeviceAccessoryType.WRIST_BATELLI.getIntValue())
                {
                    ac.setCalibrationFactor( session.getCalibrationFactor() );
                    break;
                }
            }
            
            completedWorkout.setDeviceAccessories( deviceAccessories );
            completedWorkout.setDeviceId( DeviceType.BATELLI.getId() );
            completedWorkout.setIntervalWorkout( intervalDefinition );
            completedWorkout.setMiCoachWorkoutId( workoutTemplate.getWorkoutId() );
            // Fallback type when no template matched: assessment sessions stay assessments and
            // everything else becomes free; when a template matched, calcWorkoutType decides
            // instead.
            WorkoutType workoutType = assessment ? WorkoutType.ASSESSMENT_WORKOUT : WorkoutType.FREE;
            if (workoutTemplateFound)
            {
                long trainingId = workoutTemplate.getV3Id();
                
                Long scheduledWorkoutId = workoutTemplate.getScheduledWorkoutId();
                completedWorkout.setTrainingId( trainingId );
                completedWorkout.setScheduledWorkoutId( scheduledWorkoutId );
                workoutType = calcWorkoutType( session.getType(), workoutTemplate );
                if (workoutTemplate.getWorkoutId() != BatelliWorkoutType.FREE.getValue())
                {
                    workoutName = workoutTemplate.getWorkoutNameWithOrderNumberIfPossible();
                }
            }
            
            completedWorkout.setPlanType( 1 );
            int runScore = UtilsMath.constrain( session.getRunScore(), MIN_RUN_SCORE, MAX_RUN_SCORE );
            completedWorkout.setRunScore( runScore );
            completedWorkout.setStatistics( createStatistics( session ) );
            completedWorkout.setWorkoutName( workoutName );
            completedWorkout.setWorkoutOrderNumber( workoutTemplate.getWorkoutOrderNumber() );
            completedWorkout.setWorkoutStatus( WorkoutStatus.DOWNLOADED_FROM_BATELLI );
            // Uses the same shifted timestamp as the duplicate lookup at the top, which is what
            // lets that lookup match this workout on a later download.
            completedWorkout.setWorkoutTs( session.getStartWorkoutTimestamp() + timeProvider.getOffset() );
            completedWorkout.setWorkoutType( workoutType );
            // Sensor flags are fixed for every download, with GPS off and HRM and stride sensor
            // on, regardless of the session averages.
            completedWorkout.setWorkoutUsedGps( false );
            completedWorkout.setWorkoutUsedHrm( true );
            completedWorkout.setWorkoutUsedSs( true );
            completedWorkout.setZonePreference( localSettingsService.getCoachingMethod().getValue() );
            
            // Gym sessions override both the workout type and the activity set above, whatever the
            // template produced.
            if (isGym( session ))
            {
                completedWorkout.setWorkoutType( WorkoutType.FREE );
                completedWorkout.setActivityTypeId( ActivityTypeId.OTHER.getId() );
                LOGGER.debug( "completedWorkout.setWorkoutType: " + completedWorkout.getWorkoutType() );
                LOGGER.debug( "completedWorkout.setActivityTypeId: " + completedWorkout.getActivityTypeId() );
            }
            try
            {
                // The data service is created from the configured workout, so all fields above
                // must be set first; markers are written before readings.
                workoutDataService = workoutDataFactory.createDataService( completedWorkout );
                
                convertMarkers( session.getMarkers(), completedWorkout.getWorkoutTs() );
                convertReadings( session.getDataPoints(), completedWorkout.getWorkoutTs() );
            }
            catch (DataAccessException e)
            {
                // Records workout context for the crash report, using a placeholder when a list is
                // null, then rethrows so convert() stops before saving.
                ReportUtil.logBreadcrumb( "WorkoutTS:" + completedWorkout.getWorkoutTs() );
                ReportUtil.logBreadcrumb( "ActType:" + completedWorkout.getActivityTypeId() );
                ReportUtil.logBreadcrumb( "DataSize:"
                        + ( session.getDataPoints() != null ? session.getDataPoints().size() : " array null" ) );
                ReportUtil.logBreadcrumb( "MarkersSize:"
                        + ( session.getMarkers() != null ? session.getMarkers().size() : " array null" ) );
                ReportUtil.logHandledException( "Cannot save workout data downloaded from FitSmart.", e );
                throw e;
            }
            
            // Looks up the latest workout across activity types via the NONE id; workoutLatestTs
            // is set to now only when this download is newer, and stays unset when no workout
            // exists yet.
            CompletedWorkout latestWorkout = completedWorkoutService
                    .getLatestWorkoutByLatestTsAndActivityType( ActivityTypeId.NONE.getId() );
            if (latestWorkout != null && completedWorkout.getWorkoutTs() > latestWorkout.getWorkoutTs())
            {
                completedWorkout.setWorkoutLatestTs( System.currentTimeMillis() );
            }
            
            // For planned sessions the plans cache is updated before the workout is saved.
            if (planned)
            {
                plansProvider.updateCachedData( completedWorkout );
            }
            
            completedWorkoutService.save( completedWorkout );
            
            // Records this workout's shifted start as the latest Batelli download.
            localSettingsService.setLatestWorkoutTimestampFromBatelli( completedWorkout.getWorkoutTs() );
            
            // The history cache update is posted to the main thread, so it runs after convert()
            // returns rather than on the calling thread.
            new Handler( Looper.getMainLooper() ).post( new Runnable()
            {
                
                @Override
                public void run()
                {
                    historyProviderService.updateWorkoutCachedData( completedWorkout );
                    
                }
            } );
        }
        
    }
    
    /**
     * Each of these four checks compares the session type with a single BatelliWorkoutType, so at
     * most one of them is true for any session.
     */
    private boolean isPlanned(BatelliSensorSession session)
    {
        return BatelliWorkoutType.PLANNED.equals( session.getType() );
    }
    
    private boolean isFree(BatelliSensorSession session)
    {
        return BatelliWorkoutType.FREE.equals( session.getType() );
    }
    
    private boolean isAssessment(BatelliSensorSession session)
    {
        return BatelliWorkoutType.ASSESSMENT.equals( session.getType() );
    }
    
    private boolean isGym(BatelliSensorSession session)
    {
        return BatelliWorkoutType.GYM.equals( session.getType() );
    }
    
    /**
     * Min and max heart and stride rate are scanned from the data points only for sensors whose
     * session average is positive; an unused sensor reports 0 for both. All other fields come
     * straight from the session or the user configuration.
     */
    private WorkoutStatistics createStatistics(BatelliSensorSession session) throws DataAccessException
    {
        WorkoutStatistics stats = new WorkoutStatistics();
        
        BatelliUserConfiguration config = userConfigurationProvider.get();
        
        boolean workoutUsedHrm = session.getAvgHeartRate() > 0;
        boolean workoutUsedSS = session.getAvgStrideRate() > 0;
        
        int minHR = 0;
        int maxHR = 0;
        int minSR = 0;
        int maxSR = 0;
        
        // A used sensor's minimum starts at Integer.MAX_VALUE so the first data point replaces it;
        // rates 120, 150 and 135 give min 120 and max 150.
        if (workoutUsedHrm)
        {
            minHR = Integer.MAX_VALUE;
        }
        if (workoutUsedSS)
        {
            minSR = Integer.MAX_VALUE;
        }
        
        for (BatelliSensorSessionDataPoint dataPoint : session.getDataPoints())
        {
            if (workoutUsedHrm)
            {
                if (maxHR < dataPoint.getHeartRate())
                {
                    maxHR = dataPoint.getHeartRate();
                }
                if (minHR > dataPoint.getHeartRate())
                {
                    minHR = dataPoint.getHeartRate();
                }
            }
            if (workoutUsedSS)
            {
                if (maxSR < dataPoint.getStrideRate())
                {
                    maxSR = dataPoint.getStrideRate();
                }
                if (minSR > dataPoint.getStrideRate())
                {
                    minSR = dataPoint.getStrideRate();
                }
            }
        }
        
        // Calibration factor and both reading counts are fixed at 1, while the total heart and
        // stride fields below receive the session averages.
        stats.setCalibrationFactor( 1.0f );
        stats.setNumHeartRateReadings( 1 );
        stats.setUserHeight( config.getHeight() );
        stats.setUserIsMale( Gender.MALE.equals( config.getGender() ) );
        stats.setMaxHeartRate( maxHR );
        stats.setMaxStrideRate( maxSR );
        stats.setMinHeartRate( minHR );
        stats.setMinStrideRate( minSR );
        stats.setNumStrideRateReadings( 1 );
        stats.setTotalCalories( session.getTotalCalories() );
        stats.setTotalDistance( UtilsMath.kmToMiles( session.getTotalDistance() / METERS_TO_KILOMETER_CONVERSION_NUMBER ) ); // in
                                                                                                                             // kilometers
                                                                                                                             // ->
                                                                                                                             // miles
        stats.setTotalGPSDuration( 0l );
        stats.setTotalHeartRate( session.getAvgHeartRate() );
        stats.setTotalStrideRate( session.getAvgStrideRate() );
        // Duration is end minus start in the session's own timestamp units; no offset is applied
        // because it would cancel out.
        stats.setTotalWorkoutDuration( session.getEndWorkoutTimestamp() - session.getStartWorkoutTimestamp() );
        stats.setUserWeight( config.getWeight() * KILOGRAMS_TO_GRAMS_CONVERSION_NUMBER ); // in kilograms -> grams
        
        return stats;
    }
    
    /**
     * Session type decides for assessment and free. Any other type, such as planned, custom or
     * gym, is classed by the template: no parent plan means custom, otherwise plan. convert()
     * later overrides gym sessions.
     */
    private WorkoutType calcWorkoutType(BatelliWorkoutType batelliWorkoutType, BaseIntervalWorkout workoutTemplate)
    {
        WorkoutType result = null;
        
        if (batelliWorkoutType.equals( BatelliWorkoutType.ASSESSMENT ))
        {
            result = WorkoutType.ASSESSMENT_WORKOUT;
        }
        else if (batelliWorkoutType.equals( BatelliWorkoutType.FREE ))
        {
            result = WorkoutType.FREE;
        }
        else if (workoutTemplate.getParentPlan() == null)
        {
            result = WorkoutType.CUSTOM;
        }
        else
        {
            result = WorkoutType.PLAN;
        }
        
        return result;
    }
    
    /**
     * Writes a begin-workout narration event, then converts each marker into pause/resume readings
     * or lap markers, and writes each of the two lists in one batch.
     */
    private void convertMarkers(List<BatelliSensorSessionMarker> batelliMarkers, long workoutTs)
            throws DataAccessException
    {
        
        // A begin-workout narration event is always written first, at the workout timestamp, which
        // already carries the offset.
        workoutDataService
                .addNarrationEvent(
                        workoutTs,
                        SteveIndex.SI_BEGIN_WORKOUT.getValue(),
                        0,
                        0,
                        0 );
        
        List<ReadingRow> readingRows = new ArrayList<ReadingRow>();
        List<LapMarker> lapMarkers = new ArrayList<LapMarker>();
        
        for (BatelliSensorSessionMarker marker : batelliMarkers)
        {
            convertMarker( marker, workoutTs, readingRows, lapMarkers );
        }
        
        workoutDataService.addReadings( readingRows, 0 );
        workoutDataService.addLapMarkers( lapMarkers );
    }
    
    /**
     * The event time is workoutTs plus the marker's seconds in milliseconds, so with workoutTs
     * 1,000,000 ms a marker at 30 s gives 1,030,000 ms.
     */
    private void convertMarker(BatelliSensorSessionMarker batelliMarker, long workoutTs, List<ReadingRow> readingRows,
            List<LapMarker> lapMarkers) throws DataAccessException
    {
        
        byte eventCode = convertEventCode( batelliMarker.getType() );
        // Unsupported marker types come back as -1 and produce nothing.
        if (eventCode > 0)
        {
            long timestamp = workoutTs + batelliMarker.getTimestamp() * SECONDS_TO_MILLIS_CONVERSION_NUMBER;
            // pause and resume become status readings, splits become lap markers
            if (eventCode == WorkoutEventConstants.PAUSE_EVENT
                    || eventCode == WorkoutEventConstants.RESUMED_EVENT)
            {
                // Pause and resume become an empty reading whose last GPS entry is a status event,
                // timed with the offset removed like the data point readings.
                ReadingRow reading = new ReadingRow( 0 );
                reading.setDistance( 0 );
                reading.setSpeed( 0 );
                reading.setLastGps( GpsReading.fromStatusEvent( eventCode, timestamp - timeProvider.getOffset(), 0 ) );
                readingRows.add( reading );
            }
            else
            {
                LapMarker marker = new LapMarker();
                marker.setEventCode( eventCode );
                // The lap timestamp goes through UtilsMath.longToFactor10 with -1, while the
                // workoutTs field keeps the unconverted workout timestamp.
                marker.setTimestamp( UtilsMath.longToFactor10( timestamp, -1 ) );
                marker.setWorkoutTs( workoutTs );
                lapMarkers.add( marker );
            }
            
        }
    }
    
    /**
     * Returns -1 for types outside VALID_MARKER_TYPES. The default branch is reached only if a
     * type is added to that set without a matching case here, and then it throws.
     */
    private byte convertEventCode(BatelliSessionMarkerType type)
    {
        byte result = -1;
        
        if (VALID_MARKER_TYPES.contains( type ))
        {
            switch (type)
            {
                case PAUSE_WORKOUT:
                    result = WorkoutEventConstants.PAUSE_EVENT;
                    break;
                case RESUME_WORKOUT:
                    result = WorkoutEventConstants.RESUMED_EVENT;
                    break;
                case AUTO_SPLIT_BY_DISTANCE:
                case AUTO_SPLIT_BY_TIME:
                    result = WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE;
                    break;
                case MANUAL_SPLIT_BY_DISTANCE:
                case MANUAL_SPLIT_BY_TIME:
                    result = WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE;
                    break;
                default:
                    throw new IllegalArgumentException( "Not supported workout event" );
            }
        }
        
        return result;
    }
    
    /**
     * A null list still yields one reading built from an empty data point, so at least one reading
     * is written, whereas an empty list writes none.
     */
    private void convertReadings(List<BatelliSensorSessionDataPoint> batelliDataPoints, long workoutTs)
            throws DataAccessException
    {
        List<ReadingRow> readings = new ArrayList<ReadingRow>();
        
        if (batelliDataPoints == null)
        {
            convertReading( new BatelliSensorSessionDataPoint(), workoutTs, readings );
        }
        else
        {
            for (BatelliSensorSessionDataPoint dataPoint : batelliDataPoints)
            {
                convertReading( dataPoint, workoutTs, readings );
            }
        }
        
        workoutDataService.addReadings( readings, 0 );
    }
    
    /**
     * Distance is truncated to int and also reused as the stride data's total distance.
     */
    private void convertReading(BatelliSensorSessionDataPoint batelliDataPoint, long workoutTs,
            List<ReadingRow> readings) throws DataAccessException
    {
        ReadingRow reading = new ReadingRow( 0 );
        reading.setDistance( (int) batelliDataPoint.getDistance() );
        
        HeartRateData hrmDate = new HeartRateData( batelliDataPoint.getHeartRate() );
        // HRM and stride timestamps subtract the offset, the opposite shift to the one applied to
        // the workout timestamp.
        hrmDate.setTimestamp( batelliDataPoint.getTimestamp() - timeProvider.getOffset() );
        reading.setLastHrm( hrmDate );
        
        StrideData strideData = new StrideData();
        strideData
                .setCurrentSpeed( UtilsMath.kphToMph( batelliDataPoint.getSpeed()
                        * METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR_CONVERSION_NUMBER ) ); // m/s
                                                                                          // ->
                                                                                          // kph
                                                                                          // -> mph
        strideData.setCurrentStrideRate( batelliDataPoint.getStrideRate() );
        strideData.setTimestamp( batelliDataPoint.getTimestamp() - timeProvider.getOffset() );
        strideData.setTotalDistance( reading.getDistance() );
        reading.setLastSdm( strideData );
        
        // Reading speed is derived back from the mph value into thousandths of metres per second
        // and truncated to int.
        reading.setSpeed( (int) UtilsMath.mphToThousandthMetersPerSec( strideData.getCurrentSpeed() ) ); // mph
                                                                                                         // ->
                                                                                                         // thousandth
                                                                                                         // m/s
        
        reading.setCalories( batelliDataPoint.getCalories() );
        
        readings.add( reading );
    }
    
}
