/*
 * Builds the chart model for one completed workout and puts it all into one WorkoutChartData: zone
 * bounds, a down-sampled list of chart points, the interval bands and summary statistics. loadData
 * is the only entry point. It first fixes the unit, calibration and pace-cap choices in fields,
 * then runs the loaders in a set order, because point loading reads the pace cap and records the
 * calorie-target time that interval loading needs. Readings from the workout's data service are
 * grouped into time buckets sized by screen density and converted to display units. They are then
 * scanned for per-series minimum and maximum values. Working state lives in fields that each call
 * overwrites, so calls on one instance must not overlap.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.util.SamplingReadingEvents;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartDataLoader {

    /**
     * Reading timestamps are divided by this to get seconds. The workout start time is first
     * divided by the next constant so it shares the readings' unit.
     */
    private static final long CENTISECOND_TO_SECOND = 100;
    private static final long MILISECOND_TO_CENTISECOND = 10;
    private static final float DISTANCE_FROM_METERS_TO_KM = 1000f;
    /**
     * Pace caps that getProperMinPace picks per activity; every point's pace is clamped to the
     * chosen one. The values match the minutes in their names times 60, e.g. 900 / 60 = 15.
     */
    private static final float PACE_VALUE_30_MINUTES_PER_KM = 1800;
    private static final float PACE_VALUE_15_MINUTES_PER_KM = 900;
    private static final float PACE_VALUE_83_MINUTES_PER_KM = 5000;
    private static final float PACE_VALUE_10_MINUTES_PER_KM = 600;
    private static final float PACE_VALUE_7_AND_HALF_MINUTES_PER_KM = 450;
    /**
     * Passed unchanged to the readings iterator; nothing in this class adds codes to it.
     */
    private static final Set<Byte> EVENT_CODE_FILTER = new HashSet<Byte>();
    private static final Logger LOGGER = LoggerFactory.getLogger(ChartDataLoader.class);
    private ChartDataLoaderZoneBounds chartDataZoneBoundsLoader;
    private ChartDataLoaderIntervals chartDataLoaderIntervals;
    private Context context;
    private WorkoutDataFactory workoutDataFactory;
    private WorkoutChartData workoutChartData;
    private ActivityTypeId activityTypeId;
    private float calibrationFactor;
    private CompletedWorkout completedWorkout;
    private boolean distanceMetric;
    /**
     * Paused seconds closed so far in the current reading pass; each point's time has this
     * subtracted so pauses are skipped on the axis. It only grows for workouts that are not
     * downloaded or edited.
     */
    private long pauseTimeSum = 0;
    /**
     * Pace cap for the current load, already in per-mile terms when imperial units are chosen.
     */
    private float properMinPaceValue;
    private boolean isDownloadedFromNetOrEdited;
    private LocalSettingsService localSettingsService;
    private GlobalSettingsService globalSettingsService;
    /**
     * Seconds from start at which calories first reached the calorie target. It stays null when
     * the target is not reached or the workout is not calorie-based. It is filled during point
     * loading and handed to loadIntervals.
     */
    private Long caloriesTrainingTargetTimeFromStart;
    /**
     * Set by validateNewPoint while points are built, then read by calculateMinMaxValues.
     */
    private boolean isStrideRateValid = false;
    private boolean isHeartRateValid = false;
    private boolean isSpeedValid = false;
    private boolean isAltitudeValid = false;
    private ConditionService conditionService;

    @Inject
    public ChartDataLoader(Context context, WorkoutDataFactory workoutDataFactory,
        ChartDataLoaderZoneBounds chartDataZoneBoundsLoader,
        ChartDataLoaderIntervals chartDataLoaderIntervals,
        LocalSettingsService localSettingsService,
        ConditionService conditionService,
        GlobalSettingsService globalSettingsService) {
        this.context = context;
        this.workoutDataFactory = workoutDataFactory;
        this.chartDataZoneBoundsLoader = chartDataZoneBoundsLoader;
        this.chartDataLoaderIntervals = chartDataLoaderIntervals;
        this.localSettingsService = localSettingsService;
        this.conditionService = conditionService;
        this.globalSettingsService = globalSettingsService;
    }

    /**
     * Order matters: properMinPaceValue must be set before loadChartPoints because addNewPoints
     * clamps each pace to it. loadChartPoints must run before loadIntervals because it records
     * caloriesTrainingTargetTimeFromStart. Each call returns a new WorkoutChartData.
     */
    public WorkoutChartData loadData(CompletedWorkout completedWorkout) {
        this.completedWorkout = completedWorkout;
        activityTypeId = ActivityTypeId.fromInt(completedWorkout.getActivityTypeId());
        distanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC ? true : false;
        this.isDownloadedFromNetOrEdited = completedWorkout.isDownloadedFromNetOrEdited();
        this.calibrationFactor = completedWorkout.getStatistics().getCalibrationFactor();
        workoutChartData = new WorkoutChartData();
        // With imperial units the per-km cap from getProperMinPace is converted to per-mile before
        // it is stored and used for clamping.
        properMinPaceValue = distanceMetric ? getProperMinPace() : UtilsMath.paceInKmToPaceInMiles(getProperMinPace());
        workoutChartData.setProperMinPaceValueForCharts(properMinPaceValue);
        loadZoneBounds();
        loadChartPoints();
        loadIntervals();
        loadStatsData();
        return workoutChartData;
    }

    private void loadStatsData() {
        WorkoutStatistics workoutStatistics = completedWorkout.getStatistics();
        // The default of 0 means a gain of zero or less is shown as 0 rather than as the invalid
        // chart marker.
        workoutChartData.setStatsAltitudeGain(getAltitude(workoutStatistics.getTotalAltitudeGain(true),
            distanceMetric, 0));
        workoutChartData.setStatsAvgHrm(workoutStatistics.getTotalAvgHeartRate());
        workoutChartData.setStatsAvgPace(workoutStatistics.getAvgPace(distanceMetric));
        workoutChartData.setStatsAvgStride(completedWorkout.getAvgStrideRate());
        workoutChartData.setStatsAvgSpeed(workoutStatistics.getAvgSpeed(distanceMetric));
        workoutChartData.setStatsTotalWorkoutDurationSecs(workoutStatistics.getTotalWorkoutDurationSecs());
        // Both unit variants are stored whatever distanceMetric is.
        workoutChartData.setStatsTotalDistanceKm(workoutStatistics.getTotalDistanceCalibrated(true));
        workoutChartData.setStatsTotalDistanceMi(workoutStatistics.getTotalDistanceCalibrated(false));
        workoutChartData.setIsSfWorkout(conditionService.isWorkoutSf(completedWorkout));
        // 2 - speed mode, 1 - pace mode
        workoutChartData.setVelocityMode(WorkoutUtils.isSpeedActivityType(globalSettingsService,
            completedWorkout.getActivityTypeId()) ? 2 : 1);
        workoutChartData.setIsDistanceMetric(distanceMetric);
        workoutChartData.setHasDistance(completedWorkout.hasDistance());
    }

    private void loadChartPoints() {
        List<WorkoutChartPoint> workoutChartPointList = loadWorkoutChartPoints();
        workoutChartData.setChartPoints(workoutChartPointList);
        // The min/max scan relies on the validity flags set while the points were built, so it
        // must follow loadWorkoutChartPoints.
        calculateMinMaxValues(workoutChartPointList);
    }

    private void loadZoneBounds() {
        workoutChartData.setWorkoutChartZoneData(
            chartDataZoneBoundsLoader.loadZoneBounds(completedWorkout));
        workoutChartData.setCoachingMethodUsedInWorkout(completedWorkout.getZonePreference());
    }

    private void loadIntervals() {
        workoutChartData.setWorkoutChartIntervalsData(
            chartDataLoaderIntervals.loadIntervals(completedWorkout, caloriesTrainingTargetTimeFromStart));
    }

    private List<WorkoutChartPoint> loadWorkoutChartPoints() {
        List<WorkoutChartPoint> workoutChartPointList = new ArrayList<WorkoutChartPoint>();
        // Converts the start time from milliseconds to the readings' centisecond unit. For example
        // 1,000,000 becomes 100,000, and a reading stamped 103,000 is then (103,000 - 100,000) /
        // 100 = 30 s from start.
        long initialTime = completedWorkout.getWorkoutTs() / MILISECOND_TO_CENTISECOND;
        SamplingReadingEvents samplingReadingEvent = new SamplingReadingEvents();
        long beforeWorkoutTs = 0;
        long pauseTimeStart = 0;
        Integer beforeAltitude = null;
        // Per-load state is reset here, so a second loadData call does not inherit pause time,
        // validity flags or the calorie-target time of the previous workout.
        pauseTimeSum = 0;
        caloriesTrainingTargetTimeFromStart = null;
        isStrideRateValid = false;
        isHeartRateValid = false;
        isSpeedValid = false;
        isAltitudeValid = false;
        try {
            Iterator<? extends ReadingEvent> readings =
                workoutDataFactory.createDataService(completedWorkout).getReadingEventsIterator(EVENT_CODE_FILTER);
            int secondSteps = calculateSecondStep();
            while (readings.hasNext()) {
                ReadingEvent currentReading = readings.next();
                long currentTimestamp = currentReading.getTimestamp();
                long timeFromStart = (currentTimestamp - initialTime) / CENTISECOND_TO_SECOND;
                // Only the first reading whose calories reach a positive target in a calorie-based
                // workout is recorded; the null check stops later readings from overwriting it.
                if (completedWorkout.getIntervalWorkout().getDurationType() ==
                    DurationType.CALORIE.getIntValue() &&
                    completedWorkout.getIntervalWorkout().getTarget() > 0 &&
                    caloriesTrainingTargetTimeFromStart == null &&
                    currentReading.getCalories() >= completedWorkout.getIntervalWorkout().getTarget()) {
                    caloriesTrainingTargetTimeFromStart = timeFromStart;
                }
                // For downloaded or edited workouts a zero altitude takes the previous reading's
                // altitude, or stays 0 for the first reading. A negative altitude is replaced by
                // the previous one once there is one, so a gap repeats the last known height.
                if (completedWorkout.isDownloadedFromNetOrEdited()) {
                    currentReading.setAltitude(
                        (currentReading.getAltitude() == 0 ? (beforeAltitude != null ? beforeAltitude : 0) :
                            currentReading.getAltitude()));
                    if (beforeAltitude != null && currentReading.getAltitude() <= 0) {
                        currentReading.setAltitude(beforeAltitude);
                    }
                } else {
                    // Recorded workouts have altitude forced to 0. getAltitude treats 0 as
                    // invalid, so their altitude series never becomes valid.
                    currentReading.setAltitude(0);
                    // event code 2 marks a paused state
                    if (2 == currentReading.getEventCode()) {
                        pauseTimeStart = timeFromStart;
                    } else {
                        // A non-pause reading closes an open pause. For example, a pause reading
                        // at 100 s followed by another reading at 160 s adds 60 s to pauseTimeSum.
                        // Consecutive pause readings move the start to the latest one.
                        if (pauseTimeStart != 0) {
                            pauseTimeSum += (timeFromStart - pauseTimeStart);
                            pauseTimeStart = 0;
                        }
                    }
                }

                // Taken after the fix-ups above, so the next reading falls back to the corrected
                // altitude.
                beforeAltitude = currentReading.getAltitude();

                // Readings are grouped into buckets of secondSteps seconds. The first reading
                // opens a bucket and is charted as is, and a timestamp of 0 counts as no bucket
                // yet.
                if (beforeWorkoutTs == 0) {
                    samplingReadingEvent.addReadingEvent(currentReading);
                    beforeWorkoutTs = currentTimestamp;
                } else if (currentTimestamp / CENTISECOND_TO_SECOND - beforeWorkoutTs / CENTISECOND_TO_SECOND <
                    secondSteps) {
                    // Readings inside the open bucket are only collected and skipped. The hasNext
                    // check makes the stream's last reading flush the bucket, so a bucket still
                    // open at the end is not lost.
                    samplingReadingEvent.addReadingEvent(currentReading);
                    if (readings.hasNext()) {
                        continue;
                    }
                    currentReading = samplingReadingEvent.getReadingEvent(currentReading);
                } else {
                    // The bucket edge is checked on whole seconds. With a 7 s step, a bucket
                    // opened at 100 s closes at the first reading at 107 s or later; that reading
                    // is added, the merged reading is charted, and a new bucket starts at its
                    // timestamp.
                    samplingReadingEvent.addReadingEvent(currentReading);
                    currentReading = samplingReadingEvent.getReadingEvent(currentReading);

                    beforeWorkoutTs = currentTimestamp;
                }

                // A point is kept only for non-marker readings that have data and at least one of
                // the five values non-negative; negative values mean missing here and in
                // addNewPoints.
                if (!currentReading.isMarker() && currentReading.hasReading() &&
                    (currentReading.getHrm() >= 0 || currentReading.getSpeed() >= 0 ||
                        currentReading.getAltitude() >= 0 || currentReading.getStrideRate() >= 0 ||
                        currentReading.getCalories() >= 0)) {
                    workoutChartPointList.add(addNewPoints(currentReading, initialTime));
                }
            }
        } catch (Exception e) {
            // Any failure ends the pass, but the points built before it are still returned, so
            // broken data gives a partial or empty chart instead of an exception.
            LOGGER.warn("No readings for completed workout " + completedWorkout.getWorkoutName());
            LOGGER.warn(e.toString());
        }
        return workoutChartPointList;
    }

    private WorkoutChartPoint addNewPoints(ReadingEvent reading, long initialTime) {
        WorkoutChartPoint chartPoint = new WorkoutChartPoint();
        // The time excludes pauses closed so far, e.g. a reading 200 s after start with 60 s
        // paused is placed at 140 s.
        chartPoint.setSecondsFromStart((reading.getTimestamp() - initialTime) / CENTISECOND_TO_SECOND - pauseTimeSum);
        chartPoint.setAltitude(getAltitude(reading.getAltitude(), distanceMetric, WorkoutChartPoint.INVALID_CHART_VALUE));
        // A heart rate of 0 is kept as 0, whereas stride rate must be above 0 to be kept.
        chartPoint.setHeartRate((reading.getHrm() >= 0 ? reading.getHrm() : WorkoutChartPoint.INVALID_CHART_VALUE));
        chartPoint.setStrideRate(
            (reading.getStrideRate() > 0 ? reading.getStrideRate() : WorkoutChartPoint.INVALID_CHART_VALUE));
        chartPoint.setSpeed(getSpeed(reading.getSpeed(), distanceMetric, WorkoutChartPoint.INVALID_CHART_VALUE));
        // Pace comes from the already converted speed and never exceeds properMinPaceValue; a
        // missing speed maps straight to the cap.
        chartPoint.setPace((chartPoint.getSpeed() >= 0 ?
            Math.min(UtilsMath.convertSpeedToPace(chartPoint.getSpeed(), properMinPaceValue).floatValue(),
                properMinPaceValue) : properMinPaceValue));
        chartPoint.setDistanceMi(calculateDistance(reading.getDistance(),false, WorkoutChartPoint.INVALID_CHART_VALUE));
        chartPoint.setDistanceKm(calculateDistance(reading.getDistance(),true, WorkoutChartPoint.INVALID_CHART_VALUE));
        // Must come after all setters because it reads the converted values.
        validateNewPoint(chartPoint);
        return chartPoint;
    }

    /**
     * Get speed for chart
     * @param speedValue thousandth meters per second speed
     * @param isMetric boolean, true - for kph, false - for mph
     * @param defaultValue result value in case speed is not valid
     * @return speed kph or mph
     */
    private float getSpeed(float speedValue, boolean isMetric, float defaultValue) {
        // Calibration is applied only to recorded workouts; downloaded or edited speeds are used
        // as stored. A negative result yields defaultValue, otherwise kph, then mph for imperial
        // units.
        float result = defaultValue;
        if (!isDownloadedFromNetOrEdited) {
            speedValue = speedValue * calibrationFactor;
        }
        if (speedValue >= 0) {
            result = UtilsMath.thousandthMetersPerSecToKph(speedValue);
            if (!isMetric) {
                result = UtilsMath.kphToMph(result);
            }
        }
        return result;
    }

    /**
     * Get altitude for chart
     * @param altitudeValue altitude value in meters
     * @param isMetric boolean, true - for meters, false - for feet
     * @param defaultValue result value in case altitude is not valid
     * @return altitude in meters or feet
     */
    private int getAltitude(int altitudeValue, boolean isMetric, int defaultValue) {
        int result = defaultValue;
        // Only strictly positive altitudes count, so 0 is reported as defaultValue. Imperial
        // values pass through metersToFeet and then the statistics rounding.
        if (altitudeValue > 0) {
            if (isMetric) {
                result = altitudeValue;
            } else {
                result = WorkoutStatistics.roundAltitude(UtilsMath.metersToFeet(altitudeValue));
            }
        }
        return result;
    }


    /**
     * Get distance for chart
     *
     * @param distanceTenthMeter distance in meters
     * @param metric             true for km, false for miles
     * @param defaultValue       result value in case distance is not valid
     * @return distance in km, or miles
     */
    private float calculateDistance(float distanceTenthMeter, boolean metric, float defaultValue) {
        // Calibration works as in getSpeed. The mile conversion comes before the sign check and
        // the division by 1000, so 5000 with factor 1 gives 5.0 in metric.
        if (!isDownloadedFromNetOrEdited) {
            distanceTenthMeter *= calibrationFactor;
        }
        
        // Convert to miles if needed
        if (!metric) {
            distanceTenthMeter = UtilsMath.kmToMiles(distanceTenthMeter);
        }

        return distanceTenthMeter >= 0 ? distanceTenthMeter / DISTANCE_FROM_METERS_TO_KM : defaultValue;
    }

    /**
     * A series counts as valid once any point has a strictly positive value. The flags are reset
     * at the start of each load.
     */
    private void validateNewPoint(WorkoutChartPoint chartPoint) {
        if (chartPoint.getStrideRate() > 0)
            isStrideRateValid = true;
        if (chartPoint.getAltitude() > 0)
            isAltitudeValid = true;
        if (chartPoint.getHeartRate() > 0)
            isHeartRateValid = true;
        if (chartPoint.getSpeed() > 0)
            isSpeedValid = true;
    }

    /**
     * Bucket width in seconds is total duration divided by screen density, truncated, e.g. 3600 s
     * at 480 dpi gives 7. If the workout is shorter than the dpi value the step is 0, so the
     * collect-only branch runs only when a timestamp goes backwards; otherwise every reading is
     * charted.
     */
    private int calculateSecondStep() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (completedWorkout.getStatistics().getTotalWorkoutDurationSecs() / metrics.densityDpi);
    }

    private void calculateMinMaxValues(List<WorkoutChartPoint> workoutChartPointList) {
        // Extremes start at the opposite limits so the first qualifying value replaces them; the
        // float pace and speed extremes also start from the int limits.
        int maxStrideRate = Integer.MIN_VALUE, minStrideRate = Integer.MAX_VALUE, maxHeartRate = Integer.MIN_VALUE, minHeartRate = Integer.MAX_VALUE,
            maxAltitude = Integer.MIN_VALUE, minAltitude = Integer.MAX_VALUE;
        float maxPace = Integer.MIN_VALUE, minPace = Integer.MAX_VALUE, maxSpeed = Integer.MIN_VALUE, minSpeed = Integer.MAX_VALUE;
        // The loop runs only if at least one series is valid.
        if (isStrideRateValid || isHeartRateValid || isSpeedValid || isAltitudeValid) {
            // Pace has no invalid-value check: clamping in addNewPoints keeps every pace at or
            // below properMinPaceValue, so every point counts once speed is valid.
            for (WorkoutChartPoint chartPoint : workoutChartPointList) {
                if (isStrideRateValid && chartPoint.getStrideRate() > WorkoutChartPoint.INVALID_CHART_VALUE) {
                    maxStrideRate = Math.max(maxStrideRate, chartPoint.getStrideRate());
                    minStrideRate = Math.min(minStrideRate, chartPoint.getStrideRate());
                }
                if (isHeartRateValid && chartPoint.getHeartRate() > WorkoutChartPoint.INVALID_CHART_VALUE) {
                    maxHeartRate = Math.max(maxHeartRate, chartPoint.getHeartRate());
                    minHeartRate = Math.min(minHeartRate, chartPoint.getHeartRate());
                }
                if (isSpeedValid && chartPoint.getPace() <= properMinPaceValue) {
                    maxPace = Math.max(maxPace, chartPoint.getPace());
                    minPace = Math.min(minPace, chartPoint.getPace());
                }
                if (isSpeedValid && chartPoint.getSpeed() > WorkoutChartPoint.INVALID_CHART_VALUE) {
                    maxSpeed = Math.max(maxSpeed, chartPoint.getSpeed());
                    minSpeed = Math.min(minSpeed, chartPoint.getSpeed());
                }
                if (isAltitudeValid && chartPoint.getAltitude() > WorkoutChartPoint.INVALID_CHART_VALUE) {
                    maxAltitude = Math.max(maxAltitude, chartPoint.getAltitude());
                    minAltitude = Math.min(minAltitude, chartPoint.getAltitude());
                }
            }
        }
        // Invalid series report a range of 0 instead of the starting limits.
        workoutChartData.setIsAltitudeValid(isAltitudeValid);
        workoutChartData.setIsHeartRateValid(isHeartRateValid);
        workoutChartData.setIsSpeedValid(isSpeedValid);
        workoutChartData.setIsStrideRateValid(isStrideRateValid);
        workoutChartData.setMinAltitude(isAltitudeValid ? minAltitude : 0);
        workoutChartData.setMaxAltitude(isAltitudeValid ? maxAltitude : 0);
        workoutChartData.setMinStrideRate(isStrideRateValid ? minStrideRate : 0);
        workoutChartData.setMaxStrideRate(isStrideRateValid ? maxStrideRate : 0);
        workoutChartData.setMaxHeartRate(isHeartRateValid ? maxHeartRate : 0);
        workoutChartData.setMinHeartRate(isHeartRateValid ? minHeartRate : 0);
        workoutChartData.setMaxPace(isSpeedValid ? maxPace : 0);
        workoutChartData.setMinPace(isSpeedValid ? minPace : 0);
        workoutChartData.setMaxSpeed(isSpeedValid ? maxSpeed : 0);
        workoutChartData.setMinSpeed(isSpeedValid ? minSpeed : 0);
    }

    /**
     * A RUN gets 900, for example; activities not listed keep 5000, the largest cap.
     */
    private float getProperMinPace() {
        float returnValue = PACE_VALUE_83_MINUTES_PER_KM;
        switch (activityTypeId) {
        case RUN:
        case TREADMILL:
        case TRAIL_RUNNING:
        case OTHER:
            returnValue = PACE_VALUE_15_MINUTES_PER_KM;
            break;
        case WALK:
        case HIKING:
            returnValue = PACE_VALUE_30_MINUTES_PER_KM;
            break;
        case CYCLE:
        case STATIONARY_BIKE_CYCLING:
        case MOUNTAIN_BIKE_CYCLING:
            returnValue = PACE_VALUE_7_AND_HALF_MINUTES_PER_KM;
            break;
        case SKIING_BOARDING:
        case NORDIC_SKIING:
        case SKI_MOUNTAINEERING:
        case INLINE_SKATING:
            returnValue = PACE_VALUE_10_MINUTES_PER_KM;
            break;
        default:
            break;
        }
        return returnValue;
    }

}
