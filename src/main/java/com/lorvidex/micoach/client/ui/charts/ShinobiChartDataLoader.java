/*
 * Turns one completed workout into a chart model. loadData creates a fresh chart data object and
 * fills it through a fixed chain of private loaders: settings, summary stats, zone bounds, sampled
 * reading records, laps and intervals. The order matters because the loaders share instance state.
 * Units set by loadLocalSettings choose the unit branches, and pace bounds from loadZoneBounds
 * give the fallback pace for records and laps. loadWorkoutRecord leaves the last reading, pause
 * total and calorie-target time that loadLaps and loadWorkoutIntervals read. Pace values are
 * stored sign-flipped (multiplied by -1), and the workout itself may gain a run score and fitness
 * zones.
 */
package com.lorvidex.micoach.client.ui.charts;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutEventDto;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.util.SamplingReadingEvents;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.WorkoutInterval;
import com.lorvidex.micoach.ui.charts.model.WorkoutLap;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data loader for workouts
 */
public class ShinobiChartDataLoader
{
    /**
     * Passed as the event-code filter to every reading iterator this class opens; nothing in this
     * class adds codes to it.
     */
    private static final Set<Byte> EVENT_CODE_FILTER = new HashSet<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(ShinobiChartDataLoader.class);

    /**
     * Size of each zone bound array, and the cap on how many zones of one coaching method
     * fillWorkoutBounds takes.
     */
    private static final int NUMBER_OF_MICOACH_ZONES = 4;

    /**
     * Used only to read the screen density that sets the sampling step in loadWorkoutRecord.
     */
    private Context context;

    /**
     * Field-injected by Guice rather than passed to the constructor; used only when a saved
     * workout still has a run score of 0.
     */
    @Inject
    private RunScoreService runscoreService;

    private LocalSettingsService localSettingsService;

    private WorkoutDataFactory workoutDataFactory;

    /**
     * These four flags become true when at least one plotted record has a positive value for that
     * channel. They decide which series are nulled and which min/max values are computed.
     */
    private boolean isSpeedValid = false;

    private boolean isAltitudeValid = false;

    private boolean isStrideRateValid = false;

    private boolean isHeartRateValid = false;

    /**
     * Set per loadData call; selects velocity mode 2 instead of 1 in loadWorkoutStats.
     */
    private boolean isSpeedActivityType;

    private UserProfile userProfile;

    /**
     * Replaced on every loadData call; all loaders write into it, and getZeroWorkoutValue reads
     * the pace bounds back from it.
     */
    private ShinobiChartData chartData;

    private CompletedWorkout completedWorkout;

    /**
     * Taken from the workout in loadData and applied to every distance, speed and pace read from
     * statistics or lap markers.
     */
    private float calibrationFactor;

    // minimum number of laps for laps analyze
    private static final int MIN_LAPS_FOR_DISPLAY = 2;

    // variable for storing last reading event from workout
    private ReadingEvent lastReadingEvent;

    /**
     * Divides the workout start time in milliseconds down to centiseconds, the unit the reading
     * timestamps are compared in.
     */
    private static final long MILISECOND_TO_CENTISECOND = 10;

    /**
     * Turns centisecond differences into whole seconds by integer division, so fractions of a
     * second are dropped.
     */
    private static final long CENTISECOND_TO_SECOND = 100;

    /**
     * Stays null while the calorie target has not been reached; loadWorkoutIntervals then falls
     * back to the total workout duration.
     */
    private Long caloriesTrainingTargetTimeFromStart; // time from start when the calories target was reached

    /**
     * In seconds; reset at the start of loadWorkoutRecord and subtracted from each record time and
     * from the synthetic last auto lap.
     */
    private long pauseTimeSum = 0; // value that contains pause time sum value

    /**
     * Constructor
     * 
     * @param workoutDataFactory workout data factory
     * @param localSettingsService preferences manager
     * @param context execution context
     * @param userProfileService user profile service
     */
    @Inject
    public ShinobiChartDataLoader(final Context context, final LocalSettingsService localSettingsService,
            final WorkoutDataFactory workoutDataFactory, final UserProfileService userProfileService)
    {
        // Only the user profile is fetched here; the workout and the chart model are supplied per
        // loadData call.
        this.context = context;
        this.localSettingsService = localSettingsService;
        this.workoutDataFactory = workoutDataFactory;
        this.userProfile = userProfileService.getUserProfile();
    }

    /**
     * Loads the chart data for the given completed workout
     * 
     * @param completedWorkout completedWorkout
     * @return A model containing all the data needed to display a chart
     */
    public ChartData loadData(final CompletedWorkout completedWorkout, final boolean isSpeedActivityType)
    {
        // The workout must be non-null, since its id is read before anything else.
        LOGGER.info("Load data for workout Id: " + Integer.toString(completedWorkout.getCompletedWorkoutId()));
        // A new model per call, so nothing from a previous workout's chart data leaks into this
        // one.
        chartData = new ShinobiChartData();
        this.completedWorkout = completedWorkout;
        this.isSpeedActivityType = isSpeedActivityType;
        calibrationFactor = WorkoutUtils.getCalibrationFactor(completedWorkout);

        // Must run first: the distance and height units read just below come from the model this
        // call fills.
        loadLocalSettings();

        Integer distanceMetric = chartData.getDistanceUnit();
        Integer heightMetric = chartData.getHeightUnit();

        // Integer compared to an int here, so the value is unboxed; a null unit preference would
        // throw at this point.
        boolean useMetricDistance = distanceMetric == UnitsOfMeasurement.METRIC.getValue();
        boolean useMetricHeight = heightMetric == UnitsOfMeasurement.METRIC.getValue();

        loadWorkoutStats(useMetricDistance);
        // loadZoneBounds must stay before loadWorkoutRecord and loadLaps, which take their
        // fallback pace from the stored pace bounds. loadWorkoutRecord must stay before loadLaps
        // and loadWorkoutIntervals, which use the state it leaves behind.
        loadZoneBounds(useMetricDistance);
        loadWorkoutRecord(useMetricDistance, useMetricHeight);
        loadLaps(useMetricDistance);
        loadWorkoutIntervals();

        // workouts not uploaded yet get the fitness zones from the user profile
        if (!completedWorkout.isUploaded())
        {
            // Runs after the loaders, so the charts above have already used the profile zones via
            // the fallback in fillWorkoutBounds; this stores them on the workout object itself.
            Collection<FitnessZone> zones = getZonesFromUserProfile();
            completedWorkout.setFitnessZones(zones);
        }

        return chartData;

    }

    /**
     * Copies four local preferences into the model as integer codes; the coaching method written
     * here is overwritten by loadWorkoutStats with the workout's own zone preference.
     */
    private void loadLocalSettings()
    {
        Integer coachingMethod = this.localSettingsService.getCoachingMethod().getValue();
        Integer unitSystem = this.localSettingsService.getDistanceUnitPreference().getValue();
        Integer heightUnitSystem = this.localSettingsService.getHeightUnitPreference().getValue();
        Integer autoLapUnitSystem = this.localSettingsService.getAutoLapUnits().getValue();

        this.chartData.setCoachingMethod(coachingMethod);
        this.chartData.setDistanceUnit(unitSystem);
        this.chartData.setHeightUnit(heightUnitSystem);
        this.chartData.setAutoLapUnit(autoLapUnitSystem);

    }

    /**
     * Fills the summary figures; distance, speed and pace are calibrated and expressed in the
     * chosen distance unit.
     */
    private void loadWorkoutStats(boolean useMetricDistance)
    {
        WorkoutStatistics stats = this.completedWorkout.getStatistics();
        this.chartData.setActivityType(this.completedWorkout.getActivityTypeId());
        this.chartData.setWorkoutType(this.completedWorkout.getWorkoutType().getIntValue());
        this.chartData.setCoachingMethod(this.completedWorkout.getZonePreference());

        // A saved workout with run score 0 gets one calculated now and written back onto the
        // workout before it is read below.
        if (this.completedWorkout.getWorkoutStatus() == WorkoutStatus.SAVED
                && this.completedWorkout.getRunScore() == 0)
        {
            getRunScore();
        }
        // The model gets null, not 0, when the workout says the run score should not be shown; the
        // coach score below follows the same rule.
        this.chartData.setRunScore(this.completedWorkout.showRunScore() ? this.completedWorkout.getRunScore() : null);

        this.chartData.setWorkoutFeedback(this.completedWorkout.getCoachFeedback());
        this.chartData.setCoachScore(
                this.completedWorkout.showScore() ? this.completedWorkout.getSuccess() : null);
        this.chartData.setAverageHeartRate(this.completedWorkout.getAvgHeartRate());
        this.chartData.setAverageStrideRate(this.completedWorkout.getAvgStrideRate());

        this.chartData.setTotalDistance(stats.getTotalDistanceCalibrated(useMetricDistance, calibrationFactor));
        this.chartData.setAverageSpeed(stats.getTotalAvgSpeedCalibrated(useMetricDistance, calibrationFactor));
        this.chartData.setAveragePace(stats.getTotalAvgPaceCalibrated(useMetricDistance, calibrationFactor));
        // Duration seconds are narrowed to int for the model.
        this.chartData.setWorkoutDuration((int) stats.getTotalWorkoutDurationSecs());
        // Speed activity types get mode 2, all others mode 1.
        this.chartData.setVelocityMode(isSpeedActivityType ? 2 : 1);
    }

    /**
     * Stores the calculated score on the workout object, so it persists beyond this chart load.
     */
    private void getRunScore()
    {
        RunScoreCalculation calculate = this.runscoreService.calculate(completedWorkout, true);
        completedWorkout.setRunScore(calculate.getRunScore());

    }

    /**
     * Heart-rate zones are added before pace zones; fillWorkoutBounds filters by method, so each
     * method's zones keep their profile order.
     */
    private Collection<FitnessZone> getZonesFromUserProfile()
    {
        Collection<FitnessZone> zones = new ArrayList<FitnessZone>();
        zones.addAll(userProfile.getFitnessZones(CoachingMethod.HR));
        zones.addAll(userProfile.getFitnessZones(CoachingMethod.PACE));
        return zones;
    }

    /**
     * Fill bounds structure for data model.
     * 
     * @param type Coaching method - HR or PACE
     * @param useMetricDisance - flag true - if metric units should be used
     * @param bounds - array where method has to fill data
     * @param speedBounds - array where method has to fill speed data
     */
    private void fillWorkoutBounds(CoachingMethod type, boolean useMetricDisance, MiCoachZoneBound[] bounds,
            MiCoachZoneBound[] speedBounds)
    {
        // Counts only zones that matched the requested method, so it is both the array slot and
        // the cap check.
        int i = 0;
        Collection<FitnessZone> zones = this.completedWorkout.getFitnessZones();
        // A null or empty zone list on the workout falls back to the user profile zones.
        if (zones == null || zones.isEmpty())
        {
            zones = getZonesFromUserProfile();
        }
        for (FitnessZone zone : zones)
        {
            // Zones of the other method are skipped, and at most four matches are used; unused
            // slots in the arrays stay null.
            if (zone.getCoachingMethod() == type.getValue() && i < NUMBER_OF_MICOACH_ZONES)
            {
                ShinobiZoneBound bound = new ShinobiZoneBound();
                MiCoachZoneColors zoneColor = MiCoachZoneColors
                        .fromValue(MiCoachZoneType.fromValue(zone.getColorId()));
                float lowerBound = zone.getLowerBoundary();
                float upperBound = zone.getUpperBoundary();

                if (type == CoachingMethod.HR)
                {

                    // Heart-rate bounds are widened by half a beat, except below the first zone,
                    // so adjacent integer zones touch. Example: 120–139 and 140–159 become
                    // 120–139.5 and 139.5–159.5.
                    if (i > 0)
                    {
                        lowerBound = lowerBound - 0.5F;
                    }
                    if (i < NUMBER_OF_MICOACH_ZONES)
                    {

                        upperBound = upperBound + 0.5F;

                    }
                }
                else if (type == CoachingMethod.PACE)
                {

                    // Pace bounds are sign-flipped before any unit conversion, so the mile
                    // conversion is applied to the negative values.
                    lowerBound = lowerBound * -1;
                    upperBound = upperBound * -1;
                    // updating zone bounds
                    if (!useMetricDisance)
                    {
                        lowerBound = UtilsMath.paceInKmToPaceInMiles(lowerBound);
                        upperBound = UtilsMath.paceInKmToPaceInMiles(upperBound);
                    }

                }
                bound.setColor(zoneColor);
                bound.setLower(lowerBound);
                bound.setUpper(upperBound);
                bounds[i] = bound;

                // Only the pace call passes a speed array. Its bounds come from the already
                // negated, unit-converted pace, with -1 as the value used when the conversion
                // returns infinity.
                if (speedBounds != null)
                {
                    ShinobiZoneBound speedZoneBound = new ShinobiZoneBound();
                    speedZoneBound.setColor(zoneColor);
                    speedZoneBound.setLower(convertPaceToSpeed(lowerBound, (float) -1));
                    speedZoneBound.setUpper(convertPaceToSpeed(upperBound, (float) -1));
                    speedBounds[i] = speedZoneBound;
                }
                i++;
            }
        }
    }

    /**
     * Pace and speed bounds come from the pace zones and heart-rate bounds from the HR zones; all
     * three arrays have four slots.
     */
    private void loadZoneBounds(boolean useMetricDisance)
    {
        MiCoachZoneBound[] paceBounds = new MiCoachZoneBound[NUMBER_OF_MICOACH_ZONES];
        MiCoachZoneBound[] speedBounds = new MiCoachZoneBound[NUMBER_OF_MICOACH_ZONES];
        MiCoachZoneBound[] heartrateBounds = new MiCoachZoneBound[NUMBER_OF_MICOACH_ZONES];

        fillWorkoutBounds(CoachingMethod.PACE, useMetricDisance, paceBounds, speedBounds);
        fillWorkoutBounds(CoachingMethod.HR, useMetricDisance, heartrateBounds, null);

        this.chartData.setPaceBounds(paceBounds);
        this.chartData.setSpeedBounds(speedBounds);
        this.chartData.setHeartRateBounds(heartrateBounds);
    }

    private void loadWorkoutRecord(boolean useMetricDistance, boolean useMetricHeight)
    {

        // Collects only the sampled readings that carry data, in reading order.
        List<WorkoutRecord> workoutRecords = new Vector<WorkoutRecord>();
        Iterator<? extends ReadingEvent> readings;
        try
        {
            // 0 means not yet set; it is filled from the workout start on the first reading.
            long initialTime = 0;
            readings = workoutDataFactory.createDataService(completedWorkout).getReadingEventsIterator(
                    EVENT_CODE_FILTER);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            Integer beforeAltitude = null;
            // Sampling step in whole seconds: total duration divided by screen density. Example:
            // 3600 s at 480 dpi gives 7, so about one point per 7 s. A workout shorter than the
            // dpi value gives 0, and then every reading is plotted on its own.
            final int secondSteps = (int) (completedWorkout.getStatistics().getTotalWorkoutDurationSecs() / displayMetrics.densityDpi);
            SamplingReadingEvents samplingReadingEvent = new SamplingReadingEvents();
            long beforeWorkoutTs = 0;
            ReadingEvent currentReading = null;
            long readingTimestamp;
            long pauseTimeStart = 0;
            // Reset here because createLastLapAndConvertToArray later subtracts the total from
            // this load.
            pauseTimeSum = 0;
            while (readings.hasNext())
            {
                currentReading = readings.next();
                // Keeps the raw, unsampled final reading for the synthetic last auto lap.
                lastReadingEvent = currentReading;

                if (initialTime == 0)
                {
                    // Workout start in centiseconds. Example: a start of 1,000,000 ms gives
                    // 100,000, so a reading at 160,000 is (60,000 / 100) = 600 s from start.
                    initialTime = completedWorkout.getWorkoutTs() / MILISECOND_TO_CENTISECOND;
                }

                // check if calories training
                if (completedWorkout.getIntervalWorkout().getDurationType() == DurationType.CALORIE
                        .getIntValue() && completedWorkout.getIntervalWorkout().getTarget() > 0)
                {
                    // Only the first reading whose calories reach the target is recorded; its time
                    // is not reduced by pause time.
                    if (caloriesTrainingTargetTimeFromStart == null)
                    {
                        if (currentReading.getCalories() >= completedWorkout.getIntervalWorkout()
                                .getTarget())
                        {
                            caloriesTrainingTargetTimeFromStart = ((currentReading.getTimestamp() - initialTime) / CENTISECOND_TO_SECOND);
                        }
                    }
                }

                WorkoutStatus status = this.completedWorkout.getWorkoutStatus();

                // For downloaded or edited workouts, a zero altitude is replaced by the previous
                // reading's altitude. Any remaining non-positive value is also replaced once a
                // previous value exists, so gaps carry the last altitude forward.
                if ((status == WorkoutStatus.DOWNLOADED_FROM_NET || status == WorkoutStatus.EDITED))
                {
                    currentReading.setAltitude(currentReading.getAltitude() == 0 ? (beforeAltitude != null ? beforeAltitude
                            : 0)
                            : currentReading.getAltitude());
                    if (beforeAltitude != null && currentReading.getAltitude() <= 0)
                    {
                        currentReading.setAltitude(beforeAltitude);
                    }

                }
                else
                {
                    // altitude is reset for workouts not downloaded from net
                    currentReading.setAltitude(0);

                    // checking pause event
                    if (WorkoutEventConstants.PAUSE_EVENT == currentReading.getEventCode())
                    {
                        pauseTimeStart = (currentReading.getTimestamp() - initialTime)
                                / CENTISECOND_TO_SECOND;
                    }
                    else
                    {
                        // The first non-pause reading after a pause adds the elapsed seconds.
                        // Example: pause at 300 s and next reading at 360 s add 60, so later
                        // records move 60 s earlier. A start value of 0 means no open pause, so a
                        // pause at second 0 is not counted.
                        if (pauseTimeStart != 0)
                        {
                            pauseTimeSum += ((currentReading.getTimestamp() - initialTime) / CENTISECOND_TO_SECOND)
                                    - pauseTimeStart;
                            pauseTimeStart = 0;
                        }
                    }
                }

                // Saved after any replacement, so the carried-forward value is what the next
                // reading sees.
                beforeAltitude = currentReading.getAltitude();

                // The first reading opens the first sampling window and is also plotted directly,
                // since it falls through to the record code.
                if (beforeWorkoutTs == 0)
                {
                    samplingReadingEvent.addReadingEvent(currentReading);
                    beforeWorkoutTs = currentReading.getTimestamp();

                }
                else
                {
                    // Each timestamp is cut to whole seconds before subtracting, so the gap is
                    // measured in whole seconds.
                    if ((currentReading.getTimestamp() / CENTISECOND_TO_SECOND - beforeWorkoutTs
                            / CENTISECOND_TO_SECOND) < secondSteps)
                    {
                        samplingReadingEvent.addReadingEvent(currentReading);
                        // Readings inside the window are only accumulated, except the very last
                        // one, which forces the accumulated window out as a point.
                        if (readings.hasNext())
                        {
                            // go to next reading
                            continue;
                        }
                        else
                        {
                            currentReading = samplingReadingEvent.getReadingEvent(currentReading);

                        }
                    }
                    else
                    {
                        // A reading at or past the step closes the window. The sampler's combined
                        // reading is plotted, and its timestamp starts the next window.
                        samplingReadingEvent.addReadingEvent(currentReading);
                        currentReading = samplingReadingEvent.getReadingEvent(currentReading);
                        beforeWorkoutTs = currentReading.getTimestamp();
                    }
                }

                // Markers are skipped, as are readings without data or with heart rate, speed,
                // altitude and stride all at or below 0.
                if (!currentReading.isMarker()
                        && (currentReading.hasReading() && (currentReading.getHrm() > 0
                                || currentReading.getSpeed() > 0 || currentReading.getAltitude() > 0 || currentReading
                                .getStrideRate() > 0)))
                {
                    ShinobiWorkoutRecord currentRecord = new ShinobiWorkoutRecord();
                    // Seconds from workout start with the pause total up to this point removed.
                    readingTimestamp = ((currentReading.getTimestamp() - initialTime) / CENTISECOND_TO_SECOND)
                            - pauseTimeSum;

                    currentRecord.setSecondsFromStart(readingTimestamp);
                    if (currentReading.getHrm() > 0)
                    {
                        currentRecord.setHeartRate(currentReading.getHrm());
                        isHeartRateValid = true;
                    }
                    else
                    {
                        // Zero heart rate becomes null per record, so it drops out of the chart
                        // and of the heart-rate min/max.
                        currentRecord.setHeartRate(null);

                    }

                    if (currentReading.getStrideRate() > 0)
                    {
                        isStrideRateValid = true;
                    }
                    // Stride is kept even when 0; the whole series is nulled later if no positive
                    // stride was seen.
                    currentRecord.setStrideRate(currentReading.getStrideRate());

                    if (currentReading.getSpeed() > 0)
                    {
                        isSpeedValid = true;

                    }
                    if (useMetricDistance)
                    {
                        // Reading speed is in thousandths of a metre per second, converted to km/h
                        // or on to mph.
                        currentRecord.setSpeed(UtilsMath.thousandthMetersPerSecToKph(currentReading.getSpeed()));
                    }
                    else
                    {
                        currentRecord.setSpeed(UtilsMath.kphToMph(UtilsMath
                                .thousandthMetersPerSecToKph(currentReading.getSpeed())));
                    }

                    // Pace derives from the converted speed; the zero-workout value (taken from
                    // the pace bounds) is the fallback when the conversion gives infinity.
                    currentRecord.setPace(convertPaceToSpeed(currentRecord.getSpeed(), getZeroWorkoutValue()));

                    if (currentReading.getAltitude() > 0)
                    {
                        isAltitudeValid = true;
                    }

                    if (useMetricHeight)
                    {
                        currentRecord.setAltitude(currentReading.getAltitude());
                    }
                    else
                    {
                        // The feet value is truncated to an int.
                        currentRecord.setAltitude((int) UtilsMath.metersToFeet(currentReading.getAltitude()));
                    }

                    workoutRecords.add(currentRecord);

                }

            }
        }
        catch (Exception e)
        {
            // Any failure ends the loop early; records collected so far, and flags already set,
            // are still used below.
            LOGGER.warn("No readings for completed workout " + completedWorkout.getWorkoutName());
            LOGGER.warn(e.toString());
        }

        if (!ActivityTypeId.isWalkingOrRunningActivityType(completedWorkout.getActivityTypeId()))
        {
            // Stride is never charted for activity types other than walking or running, whatever
            // the readings held.
            isStrideRateValid = false;
        }

        // write to chart model the info about existence of the points
        this.chartData.setSpeedValid(isSpeedValid);
        this.chartData.setAltitudeValid(isAltitudeValid);
        this.chartData.setStrideRateValid(isStrideRateValid);
        this.chartData.setHeartRateValid(isHeartRateValid);
        this.chartData.setWorkoutDownloadedFromNet(completedWorkout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET);
        this.chartData.setDetailsDataSaved(completedWorkout.isDetailsDataSaved());

        // A channel with no positive value anywhere is nulled on every record, so the chart treats
        // it as absent rather than flat at zero.
        if (!isSpeedValid)
        {
            for (WorkoutRecord record : workoutRecords)
            {
                // The cast holds because every record in the list was created above with this
                // chart type.
                ShinobiWorkoutRecord lRecord = (ShinobiWorkoutRecord) record;
                lRecord.setSpeed(null);
                lRecord.setPace(null);
            }
        }

        if (!isStrideRateValid)
        {
            for (WorkoutRecord record : workoutRecords)
            {
                ShinobiWorkoutRecord lRecord = (ShinobiWorkoutRecord) record;
                lRecord.setStrideRate(null);
            }
        }
        if (!isAltitudeValid)
        {
            for (WorkoutRecord record : workoutRecords)
            {
                ShinobiWorkoutRecord lRecord = (ShinobiWorkoutRecord) record;
                lRecord.setAltitude(null);
            }
        }

        this.chartData.setWorkoutRecords(workoutRecords);
        this.chartData.setTotalAscent(completedWorkout.getStatistics().getTotalAltitudeGain());

        // Runs after the nulling above, so invalid series are not scanned.
        calculateMinMaxValues(workoutRecords);

    }

    /**
     * Scans the records for the axis ranges of stride, heart rate, pace and speed; a channel
     * flagged invalid reports 0 for both min and max.
     */
    private void calculateMinMaxValues(List<WorkoutRecord> workoutRecords)
    {

        // finding max values for displaying charts
        int maxStrideRate = Integer.MIN_VALUE;
        int minStrideRate = Integer.MAX_VALUE;

        int maxHeartRate = Integer.MIN_VALUE;
        int minHeartRate = Integer.MAX_VALUE;

        // Float pace and speed are seeded with the int extremes converted to float.
        float maxPace = Integer.MIN_VALUE;
        float minPace = Integer.MAX_VALUE;

        float maxSpeed = Integer.MIN_VALUE;
        float minSpeed = Integer.MAX_VALUE;

        if (this.isStrideRateValid || this.isHeartRateValid || this.isSpeedValid)
        {

            for (WorkoutRecord workoutRecord : workoutRecords)
            {
                if (isStrideRateValid && workoutRecord.getStrideRate() != null)
                {
                    if (workoutRecord.getStrideRate() > maxStrideRate)
                    {
                        maxStrideRate = workoutRecord.getStrideRate();
                    }
                }

                // Stride is set on every record while stride is valid, so zero strides count.
                // Example: strides 0, 80, 82 give min 0 and max 82.
                if (isStrideRateValid && workoutRecord.getStrideRate() != null)
                {
                    if (workoutRecord.getStrideRate() < minStrideRate)
                    {
                        minStrideRate = workoutRecord.getStrideRate();
                    }

                }

                if (isHeartRateValid && workoutRecord.getHeartRate() != null)
                {
                    if (workoutRecord.getHeartRate() > maxHeartRate)
                    {
                        maxHeartRate = workoutRecord.getHeartRate();
                    }

                }
                if (isHeartRateValid && workoutRecord.getHeartRate() != null)
                {
                    if (workoutRecord.getHeartRate() < minHeartRate)
                    {
                        minHeartRate = workoutRecord.getHeartRate();
                    }

                }

                // Pace is compared as stored, that is sign-flipped.
                if (isSpeedValid && workoutRecord.getPace() != null)
                {
                    if (workoutRecord.getPace() > maxPace)
                    {
                        maxPace = workoutRecord.getPace();
                    }

                }
                if (isSpeedValid && workoutRecord.getPace() != null)
                {
                    if (workoutRecord.getPace() < minPace)
                    {
                        minPace = workoutRecord.getPace();
                    }

                }

                if (isSpeedValid && workoutRecord.getSpeed() != null)
                {
                    if (workoutRecord.getSpeed() > maxSpeed)
                    {
                        maxSpeed = workoutRecord.getSpeed();
                    }

                }
                if (isSpeedValid && workoutRecord.getSpeed() != null)
                {
                    if (workoutRecord.getSpeed() < minSpeed)
                    {
                        minSpeed = workoutRecord.getSpeed();
                    }

                }
            }

        }

        // adjusting values to some nullable
        if (!isStrideRateValid)
        {
            maxStrideRate = 0;
            minStrideRate = 0;
        }

        if (!isHeartRateValid)
        {
            maxHeartRate = 0;
            minHeartRate = 0;
        }

        if (!isSpeedValid)
        {
            maxPace = 0;
            minPace = 0;

            minSpeed = 0;
            maxSpeed = 0;
        }

        this.chartData.setMinStrideRate(minStrideRate);
        this.chartData.setMaxStrideRate(maxStrideRate);

        this.chartData.setMaxHeartRate(maxHeartRate);
        this.chartData.setMinHeartRate(minHeartRate);

        this.chartData.setMaxPace(maxPace);
        this.chartData.setMinPace(minPace);

        this.chartData.setMaxSpeed(maxSpeed);
        this.chartData.setMinSpeed(minSpeed);

    }

    /**
     * The method loads analyze data for auto/manual laps or splits
     * 
     * @param useMetricDistance flag true - if metric units should be used
     */
    @SuppressWarnings("boxing")
    private void loadLaps(boolean useMetricDistance)
    {
        // Fastest and slowest are tracked by speed, not pace: infinities are the starting values,
        // and the index stays null until a lap with positive speed appears.
        float fastestAutoLapPace = Float.NEGATIVE_INFINITY;
        float fastestManualLapPace = Float.NEGATIVE_INFINITY;
        float fastestSplitsPace = Float.NEGATIVE_INFINITY;

        Integer fastestLapIndex = null;
        Integer fastestManualLapIndex = null;
        Integer fastestSplitIndex = null;

        float slowestAutoLapPace = Float.POSITIVE_INFINITY;
        float slowestManualLapPace = Float.POSITIVE_INFINITY;
        float slowestSplitsPace = Float.POSITIVE_INFINITY;

        Integer slowestLapIndex = null;
        Integer slowestManualLapIndex = null;
        Integer slowestSplitIndex = null;
        // Empty by default, so a category with fewer than two markers still produces an empty
        // list.
        WorkoutLap[] autoWorkoutLapArray = new WorkoutLap[0];
        WorkoutLap[] manualWorkoutLapArray = new WorkoutLap[0];
        WorkoutLap[] splitsLapArray = new WorkoutLap[0];

        try
        {
            WorkoutLapService workoutLapService = workoutDataFactory.createDataService(completedWorkout)
                    .getLapService();
            // Reset first; it becomes true only when there are at least two split markers.
            this.chartData.setIsSplits(false);
            // get auto laps count
            LOGGER.info("Auto lap count in dataset: {}", workoutLapService.getLapCount(true));

            List<LapMarker> autoLaps = new ArrayList<LapMarker>(workoutLapService.getLaps(true));
            // Depends on loadWorkoutRecord having run, since it reads the last reading and the
            // pause total.
            createLastLapAndConvertToArray(autoLaps);

            // get manual laps count
            LOGGER.info("Manual lap count in dataset: {}", workoutLapService.getLapCount(false));

            List<LapMarker> manuaLaps = new ArrayList<LapMarker>(workoutLapService.getLaps(false));

            // get splits count
            LOGGER.info("Splits count in dataset: {}", workoutLapService.getSplitCount(useMetricDistance));

            List<LapMarker> splits = new ArrayList<LapMarker>(workoutLapService.getSplits(useMetricDistance));

            // n markers yield n-1 laps, because the loop stops before the last marker.
            if (autoLaps.size() >= MIN_LAPS_FOR_DISPLAY)
            {
                autoWorkoutLapArray = new WorkoutLap[autoLaps.size() - 1];
                float cumulatedDistance = 0;
                long cumulatedWorkoutTime = 0;

                for (int i = 0; i < autoLaps.size() - 1; i++)
                {
                    ShinobiWorkoutLap lap = new ShinobiWorkoutLap();

                    LapMarker marker = autoLaps.get(i);
                    WorkoutStatistics lapWorkoutStatistics = workoutLapService.calculateLapStatistics(marker);

                    float lapDistance = 0;
                    // A marker distance is cumulative, so the running sum is subtracted. Example:
                    // markers at 1.0 and 2.1 km give laps of 1.0 and 1.1 km. A zero marker
                    // distance falls back to the lap's own statistics.
                    if (marker.getDistance() != 0)
                    {
                        lapDistance = marker.getDistanceCalibrated(useMetricDistance, calibrationFactor, true)
                                - cumulatedDistance;
                    }
                    else
                    {
                        lapDistance = lapWorkoutStatistics.getTotalDistanceCalibrated(useMetricDistance,
                                calibrationFactor);
                    }

                    long lapDuration = 0l;
                    // Same scheme for time: cumulative seconds from start minus the running sum,
                    // or the lap statistics when the marker has none.
                    if (marker.getTimeFromStart() != 0)
                    {
                        lapDuration = (int) marker.getTimeFromStart() - cumulatedWorkoutTime;
                    }
                    else
                    {
                        lapDuration = lapWorkoutStatistics.getTotalWorkoutDurationSecs();
                    }

                    cumulatedDistance += lapDistance;
                    cumulatedWorkoutTime += lapDuration;

                    lap.setCumulatedDistance(cumulatedDistance);
                    lap.setLapDistance(lapDistance);
                    // The marker's average speed is preferred; a zero average falls back to the
                    // lap statistics.
                    lap.setSpeed(marker.getAvgSpeed() != 0 ? marker.getSpeedCalibrated(useMetricDistance,
                            Float.valueOf(calibrationFactor), false) : lapWorkoutStatistics
                            .getTotalAvgSpeedCalibrated(useMetricDistance, calibrationFactor, false));
                    lap.setHeartRate(marker.getAvgHeartRate() != 0 ? (int) marker.getAvgHeartRate()
                            : lapWorkoutStatistics.getTotalAvgHeartRate());

                    lap.setPace(convertPaceToSpeed(lap.getSpeed(), getZeroWorkoutValue()));
                    lap.setCumulatedTime(cumulatedWorkoutTime);
                    lap.setLapTime(lapDuration);

                    lap.setIsFastest(false);
                    lap.setIsSlowest(false);

                    // Strict comparisons keep the first lap on ties; laps with zero speed are
                    // never marked fastest or slowest.
                    if (lap.getSpeed() > 0 && lap.getSpeed() > fastestAutoLapPace)
                    {
                        fastestAutoLapPace = lap.getSpeed();
                        fastestLapIndex = i;

                    }
                    if (lap.getSpeed() > 0 && lap.getSpeed() < slowestAutoLapPace)
                    {
                        slowestAutoLapPace = lap.getSpeed();
                        slowestLapIndex = i;

                    }

                    autoWorkoutLapArray[i] = lap;

                }

                if (fastestAutoLapPace != Float.NEGATIVE_INFINITY && fastestLapIndex != null)
                {
                    ShinobiWorkoutLap fastestLap = (ShinobiWorkoutLap) autoWorkoutLapArray[fastestLapIndex];
                    fastestLap.setIsFastest(true);
                }

                if (slowestAutoLapPace != Float.POSITIVE_INFINITY && slowestLapIndex != null)
                {
                    ShinobiWorkoutLap slowesLap = (ShinobiWorkoutLap) autoWorkoutLapArray[slowestLapIndex];
                    slowesLap.setIsSlowest(true);

                }

            }

            // Manual laps follow the same rules as auto laps, without a synthetic last lap.
            if (manuaLaps.size() >= MIN_LAPS_FOR_DISPLAY)
            {
                manualWorkoutLapArray = new WorkoutLap[manuaLaps.size() - 1];
                float cumulatedDistance = 0;
                long cumulatedWorkoutTime = 0;

                for (int g = 0; g < manuaLaps.size() - 1; g++)
                {
                    ShinobiWorkoutLap lap = new ShinobiWorkoutLap();

                    LapMarker marker = manuaLaps.get(g);
                    WorkoutStatistics lapWorkoutStatistics = workoutLapService.calculateLapStatistics(marker);

                    float lapDistance = 0;
                    if (marker.getDistance() != 0)
                    {
                        lapDistance = marker.getDistanceCalibrated(useMetricDistance, calibrationFactor, true)
                                - cumulatedDistance;
                    }
                    else
                    {
                        lapDistance = lapWorkoutStatistics.getTotalDistanceCalibrated(useMetricDistance,
                                calibrationFactor);
                    }

                    long lapDuration = 0l;
                    if (marker.getTimeFromStart() != 0)
                    {

                        lapDuration = (int) marker.getTimeFromStart() - cumulatedWorkoutTime;
                    }
                    else
                    {
                        lapDuration = lapWorkoutStatistics.getTotalWorkoutDurationSecs();
                    }

                    cumulatedDistance += lapDistance;
                    cumulatedWorkoutTime += lapDuration;
                    lap.setCumulatedDistance(cumulatedDistance);
                    lap.setLapDistance(lapDistance);
                    lap.setSpeed(marker.getAvgSpeed() != 0 ? marker.getSpeedCalibrated(useMetricDistance,
                            Float.valueOf(calibrationFactor), false) : lapWorkoutStatistics
                            .getTotalAvgSpeedCalibrated(useMetricDistance, calibrationFactor, false));
                    lap.setHeartRate(marker.getAvgHeartRate() != 0 ? (int) marker.getAvgHeartRate()
                            : lapWorkoutStatistics.getTotalAvgHeartRate());
                    lap.setPace(convertPaceToSpeed(lap.getSpeed(), getZeroWorkoutValue()));
                    lap.setCumulatedTime(cumulatedWorkoutTime);
                    lap.setLapTime(lapDuration);

                    lap.setIsFastest(false);
                    lap.setIsSlowest(false);

                    if (lap.getSpeed() > 0 && lap.getSpeed() > fastestManualLapPace)
                    {
                        fastestManualLapPace = lap.getSpeed();
                        fastestManualLapIndex = g;

                    }
                    if (lap.getSpeed() > 0 && lap.getSpeed() < slowestManualLapPace)
                    {
                        slowestManualLapPace = lap.getSpeed();
                        slowestManualLapIndex = g;

                    }

                    manualWorkoutLapArray[g] = lap;

                }

                if (fastestManualLapPace != Float.NEGATIVE_INFINITY && fastestManualLapIndex != null)
                {
                    ShinobiWorkoutLap fastestLap = (ShinobiWorkoutLap) manualWorkoutLapArray[fastestManualLapIndex];
                    fastestLap.setIsFastest(true);
                }

                if (slowestManualLapPace != Float.POSITIVE_INFINITY && slowestManualLapIndex != null)
                {
                    ShinobiWorkoutLap slowestLap = (ShinobiWorkoutLap) manualWorkoutLapArray[slowestManualLapIndex];
                    slowestLap.setIsSlowest(true);

                }

            }
            // Splits follow the same rules and also switch the model into split mode.
            if (splits.size() >= MIN_LAPS_FOR_DISPLAY)
            {
                this.chartData.setIsSplits(true);

                splitsLapArray = new WorkoutLap[splits.size() - 1];
                float cumulatedDistance = 0;
                long cumulatedWorkoutTime = 0;
                for (int y = 0; y < splits.size() - 1; y++)
                {
                    ShinobiWorkoutLap lap = new ShinobiWorkoutLap();

                    LapMarker marker = splits.get(y);
                    WorkoutStatistics lapWorkoutStatistics = workoutLapService.calculateLapStatistics(marker);

                    float lapDistance = 0;
                    if (marker.getDistance() != 0)
                    {
                        lapDistance = marker.getDistanceCalibrated(useMetricDistance, calibrationFactor, true)
                                - cumulatedDistance;
                    }
                    else
                    {
                        lapDistance = lapWorkoutStatistics.getTotalDistanceCalibrated(useMetricDistance,
                                calibrationFactor);
                    }

                    long lapDuration = 0l;
                    if (marker.getTimeFromStart() != 0)
                    {

                        lapDuration = (int) marker.getTimeFromStart() - cumulatedWorkoutTime;
                    }
                    else
                    {
                        lapDuration = lapWorkoutStatistics.getTotalWorkoutDurationSecs();
                    }

                    cumulatedDistance += lapDistance;
                    cumulatedWorkoutTime += lapDuration;
                    lap.setCumulatedDistance(cumulatedDistance);
                    lap.setLapDistance(lapDistance);
                    lap.setSpeed(marker.getAvgSpeed() != 0 ? marker.getSpeedCalibrated(useMetricDistance,
                            Float.valueOf(calibrationFactor), false) : lapWorkoutStatistics
                            .getTotalAvgSpeedCalibrated(useMetricDistance, calibrationFactor, false));
                    lap.setHeartRate(marker.getAvgHeartRate() != 0 ? (int) marker.getAvgHeartRate()
                            : lapWorkoutStatistics.getTotalAvgHeartRate());
                    lap.setPace(convertPaceToSpeed(lap.getSpeed(), getZeroWorkoutValue()));
                    lap.setCumulatedTime(cumulatedWorkoutTime);
                    lap.setLapTime(lapDuration);

                    lap.setIsFastest(false);
                    lap.setIsSlowest(false);

                    if (lap.getSpeed() > 0 && lap.getSpeed() > fastestSplitsPace)
                    {
                        fastestSplitsPace = lap.getSpeed();
                        fastestSplitIndex = y;

                    }
                    if (lap.getSpeed() > 0 && lap.getSpeed() < slowestSplitsPace)
                    {
                        slowestSplitsPace = lap.getSpeed();
                        slowestSplitIndex = y;

                    }

                    splitsLapArray[y] = lap;

                }

                if (fastestSplitsPace != Float.NEGATIVE_INFINITY && fastestSplitIndex != null)
                {
                    ShinobiWorkoutLap fastestLap = (ShinobiWorkoutLap) splitsLapArray[fastestSplitIndex];
                    fastestLap.setIsFastest(true);
                }

                if (slowestSplitsPace != Float.POSITIVE_INFINITY && slowestSplitIndex != null)
                {
                    ShinobiWorkoutLap slowestLap = (ShinobiWorkoutLap) splitsLapArray[slowestSplitIndex];
                    slowestLap.setIsSlowest(true);

                }

            }

            // With a single lap, that lap would be both fastest and slowest; these loops clear
            // both marks, so marks show only when there are at least two laps.
            if (manualWorkoutLapArray.length < MIN_LAPS_FOR_DISPLAY)
            {
                for (WorkoutLap workoutLap : manualWorkoutLapArray)
                {
                    ((ShinobiWorkoutLap) workoutLap).setIsSlowest(false);
                    ((ShinobiWorkoutLap) workoutLap).setIsFastest(false);
                }
            }

            if (autoWorkoutLapArray.length < MIN_LAPS_FOR_DISPLAY)
            {
                for (WorkoutLap workoutLap : autoWorkoutLapArray)
                {
                    ((ShinobiWorkoutLap) workoutLap).setIsSlowest(false);
                    ((ShinobiWorkoutLap) workoutLap).setIsFastest(false);
                }
            }
            if (splitsLapArray.length < MIN_LAPS_FOR_DISPLAY)
            {
                for (WorkoutLap workoutLap : splitsLapArray)
                {
                    ((ShinobiWorkoutLap) workoutLap).setIsSlowest(false);
                    ((ShinobiWorkoutLap) workoutLap).setIsFastest(false);
                }
            }

            // Not reached if anything above throws; the catch only logs, and the split flag may
            // already have been set.
            this.chartData.setManualWorkoutLaps(Arrays.asList(manualWorkoutLapArray));
            this.chartData.setAutoWorkoutLaps(Arrays.asList(autoWorkoutLapArray));
            this.chartData.setSplits(Arrays.asList(splitsLapArray));
        }
        catch (Exception e)
        {
            LOGGER.warn("No laps in completed workout " + completedWorkout.getWorkoutName(), " :", e);
        }

    }

    /**
     * Inserts a lap built from the last reading event before the last auto lap
     * 
     * @param autoLaps list of auto lap markers
     */
    private void createLastLapAndConvertToArray(List<LapMarker> autoLaps)
    {
        // Adds a marker built from the final raw reading so the auto-lap list also covers the
        // distance after the last recorded lap marker.
        WorkoutStatus status = this.completedWorkout.getWorkoutStatus();

        // Skipped for downloaded or edited workouts, when no reading was loaded, or when there are
        // no auto laps.
        if (lastReadingEvent != null && autoLaps.size() > 0
                && (status != WorkoutStatus.DOWNLOADED_FROM_NET && status != WorkoutStatus.EDITED))
        {
            LapMarker lastLap = new LapMarker();
            lastLap.setDistance(lastReadingEvent.getDistance());
            // The start time is converted to centiseconds before subtracting, then the result to
            // seconds, then pauses removed. Example: start 100,000 cs, last reading 190,000 cs,
            // pause total 60 gives 840 s.
            lastLap.setTimeFromStart((lastReadingEvent.getTimestamp() - completedWorkout.getWorkoutTs()
                    / MILISECOND_TO_CENTISECOND)
                    / CENTISECOND_TO_SECOND - pauseTimeSum);
            lastLap.setTimestamp(lastReadingEvent.getTimestamp());
            lastLap.setWorkoutTs(lastReadingEvent.getWorkoutTs());
            // Inserted before the existing last marker, so the loop in loadLaps, which stops
            // before the last marker, still turns this one into a lap.
            autoLaps.add(autoLaps.size() - 1, lastLap);
        }

    }

    /**
     * Calculate events for workout from time line
     * 
     * @param events list of workout events
     * @return events with pause time removed from their time from start
     */
    private static List<WorkoutEventDto> calculateEvents(List<WorkoutEventDto> events)
    {
        // Returns the events in time order, with pause time removed from every event other than
        // pause and resume.
        List<WorkoutEventDto> result = new ArrayList<WorkoutEventDto>();
        // sort events based on time from start
        Collections.sort(events, new Comparator<WorkoutEventDto>() {
            @Override
            public int compare(WorkoutEventDto emp1, WorkoutEventDto emp2)
            {
                return Float.compare(emp1.getTimeFromStart(), emp2.getTimeFromStart());
            }
        });

        float pauseTimeStart = 0; // Variable for storing temp value of pause time start
        float pauseTimeSum = 0; // Variable containing pause time sum

        result.clear(); // emptying results
        for (WorkoutEventDto event : events)
        {

            // Pause and resume events are added unchanged; other events are moved earlier by the
            // pause total so far. Example: pause at 100, resume at 130, event at 200 gives 170.
            if (event.getType().equals("pause"))
            {
                pauseTimeStart = event.getTimeFromStart();
            }
            else if (event.getType().equals("resume"))
            {
                // check if pause event exists
                if (pauseTimeStart != 0)
                {
                    pauseTimeSum = pauseTimeSum + (event.getTimeFromStart() - pauseTimeStart);
                    pauseTimeStart = 0; // set temp pause time start to default value
                }
            }
            else
            {
                event.setTimeFromStart(event.getTimeFromStart() - pauseTimeSum);
            }

            result.add(event);
        }

        return result;

    }

    /**
     * Fill intervals structure for data model.
     */
    private void loadWorkoutIntervals()
    {
        // Lays the workout's intervals end to end in seconds, in collection order.
        Collection<Interval> intervals = this.completedWorkout.getIntervalWorkout().getIntervals();
        WorkoutInterval[] workoutIntervals = new WorkoutInterval[intervals.size()];
        int currentTime = 0;
        int counter = 0;

        for (Interval interval : intervals)
        {
            ShinobiWorkoutInterval currentInterval = new ShinobiWorkoutInterval();

            // Colour ids 1–4 map to blue, green, yellow and red; any other id leaves the colour
            // unset.
            switch (interval.getZoneColorId())
            {
                case 1:
                    currentInterval.setColor(MiCoachZoneColors.BLUE_ZONE);
                    break;
                case 2:
                    currentInterval.setColor(MiCoachZoneColors.GREEN_ZONE);
                    break;
                case 3:
                    currentInterval.setColor(MiCoachZoneColors.YELLOW_ZONE);
                    break;
                case 4:
                    currentInterval.setColor(MiCoachZoneColors.RED_ZONE);
                    break;
                default:
                    break;
            }

            currentInterval.setStart(currentTime);

            // In calorie workouts every interval gets the same length: the time the target was
            // reached, or the whole duration when it was not.
            if (completedWorkout.getIntervalWorkout().getDurationType() == DurationType.CALORIE
                    .getIntValue())
            {
                currentTime += caloriesTrainingTargetTimeFromStart != null ? caloriesTrainingTargetTimeFromStart
                        : completedWorkout.getStatistics().getTotalWorkoutDurationSecs();
            }
            else
            {
                // Otherwise each interval adds its own duration. The exception is a zero-duration
                // interval while the time is still 0, which spans the whole workout. Example:
                // durations 300 and 600 give 0–300 and 300–900.
                currentTime += (currentTime == 0 && interval.getDuration() == 0) ? completedWorkout.getStatistics()
                        .getTotalWorkoutDurationSecs() : interval.getDuration();
            }
            currentInterval.setEnd(currentTime);

            workoutIntervals[counter] = currentInterval;

            counter++;
        }

        this.chartData.setWorkoutIntervals(workoutIntervals);

    }

    /**
     * 
     * @return calculate zero value on x axis after switching values to negative calculations are done only on valid
     *         MiCoach values(no 0 or infinity)
     */
    private Float getZeroWorkoutValue()
    {
        // Returns the lower bound of the first pace zone, already sign-flipped, or -1 when there
        // is no pace zone.
        MiCoachZoneBound[] bounds = this.chartData.getPaceBounds();
        if (bounds != null && bounds.length > 0 && bounds[0] != null)
        {
            return bounds[0].getLower();
        }
        return Float.valueOf(-1);

    }

    // convert pace value to speed depending from value of zero workout value
    private Float convertPaceToSpeed(Float pace, Float zeroWorkoutvalue)
    {
        // Called with speeds for records and laps and with pace bounds for speed bounds. The
        // library result is sign-flipped, and an infinite result is replaced by the supplied
        // fallback.
        float updatedSpeed = UtilsMath.paceToSpeed(pace);

        if (updatedSpeed != Float.POSITIVE_INFINITY)
        {
            return updatedSpeed * -1;
        }
        return zeroWorkoutvalue;
    }

}
