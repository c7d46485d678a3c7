package com.lorvidex.micoach.client.ui.summary.splits_laps;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.lorvidex.micoach.ui.chartsV2.ChartDataLoaderZoneBounds;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads laps/splits data from the DB given a completed workout
 */
public class SplitsAndLapsDataLoader {
    /**
     * Min number of laps a workout must have in order to display the laps/splits
     */
    private static final int MIN_LAPS_FOR_DISPLAY = 2;

    private static final Logger LOGGER = LoggerFactory.getLogger(SplitsAndLapsDataLoader.class);

    /**
     * Loaded laps and splits data
     */
    private SplitsAndLapsData lapsAndSplitsData;

    /**
     * Completed workout
     */
    private CompletedWorkout completedWorkout;

    /**
     * Workout chart zone data
     */
    private WorkoutChartZoneData workoutChartZoneData;

    /**
     * Workout lap service
     */
    private WorkoutLapService workoutLapService;

    /**
     * Factory for the workout data services
     */
    private WorkoutDataFactory workoutDataFactory;

    private LocalSettingsService localSettingsService;

    private ChartDataLoaderZoneBounds chartDataZoneBoundsLoader;

    private GlobalSettingsService globalSettingsService;

    /**
     * Distance metric
     */
    private boolean distanceMetric;

    /**
     * Calibration Factor
     */
    private float calibrationFactor;

    /**
     * These are running totals within one convertLaps call. They are reset at its start and
     * advanced by createWorkoutLap, so markers must be converted in list order.
     */
    private float cumulatedDistance;
    private long cumulatedWorkoutTime;

    /**
     * Constructor
     */
    @Inject
    public SplitsAndLapsDataLoader(WorkoutDataFactory workoutDataFactory,
            LocalSettingsService localSettingsService,
            GlobalSettingsService globalSettingsService,
            ChartDataLoaderZoneBounds chartDataZoneBoundsLoader) {
        this.workoutDataFactory = workoutDataFactory;
        this.localSettingsService = localSettingsService;
        this.chartDataZoneBoundsLoader = chartDataZoneBoundsLoader;
        this.globalSettingsService = globalSettingsService;
    }

    /**
     * Loads laps/splits data from the db given a completed workout
     * 
     * @param completedWorkout
     *            Completed workout
     * @param workoutChartZoneData
     *            Workout chart zone data. If null, the zone bounds are loaded for the completed workout.
     */
    public SplitsAndLapsData loadData(CompletedWorkout completedWorkout,
            WorkoutChartZoneData workoutChartZoneData) {
        // All per-call state is kept in fields, so concurrent loadData calls on one instance would
        // overwrite each other. completedWorkout and its statistics must be non-null.
        this.completedWorkout = completedWorkout;
        this.calibrationFactor = completedWorkout.getStatistics().getCalibrationFactor();

        this.distanceMetric = (this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);

        if (workoutChartZoneData == null) {
            // Zone bounds are loaded only when the caller passes none. Their first pace bound
            // becomes the zero-pace value used for every lap.
            this.workoutChartZoneData = chartDataZoneBoundsLoader.loadZoneBounds(completedWorkout);
        } else {
            this.workoutChartZoneData = workoutChartZoneData;
        }

        // Units, calibration and zone data must be set before prepareData, because
        // createWorkoutLap and getZeroPaceWorkoutValue read them.
        this.lapsAndSplitsData = new SplitsAndLapsData();
        prepareData();

        return this.lapsAndSplitsData;
    }

    private boolean shouldDisplaySpeed() {
        // A speed display preference of 2 means speed instead of pace
        return this.globalSettingsService.getGlobalSettings().getSpeedDisplayPrefForActivityID(
                this.completedWorkout.getActivityTypeId()) == 2;
    }

    /**
     * Prepares the data using the DB. Calculates splits and laps if needed
     */
    private void prepareData() {
        // A DataAccessException anywhere here ends loading. Whatever was set before it stays, the
        // later lists stay unset, and the data object is still returned.
        try {
            this.workoutLapService = this.workoutDataFactory.createDataService(this.completedWorkout).getLapService();
            this.lapsAndSplitsData.setSpeedDisplay(shouldDisplaySpeed());
            this.lapsAndSplitsData.setHasDistance(this.completedWorkout.hasDistance());

            boolean isDownloadedFromNetOrEdited = this.completedWorkout.isDownloadedFromNetOrEdited();

            // Get manual laps, and add them to the laps list
            LOGGER.info("Manual lap count in dataset: {}", this.workoutLapService.getLapCount(false));
            // Locally recorded workouts pass true, so their manual marker distances are taken as
            // per lap. Downloaded or edited workouts pass false and get the running total
            // subtracted.
            this.lapsAndSplitsData.setManualWorkoutLaps(convertLaps(new ArrayList<LapMarker>(this.workoutLapService.getLaps(false)),
                    !isDownloadedFromNetOrEdited));

            if (isDownloadedFromNetOrEdited) {
                // Get splits, don't add them to the laps list
                LOGGER.info("Splits count in dataset: {}", this.workoutLapService.getSplitCount(this.distanceMetric));
                // Splits and auto laps always pass false, so their marker distances are treated as
                // cumulative. They are loaded only for downloaded or edited workouts and stay
                // unset otherwise.
                this.lapsAndSplitsData.setSplits(convertLaps(
                        new ArrayList<>(this.workoutLapService.getSplits(this.distanceMetric)), false));

                // Get auto laps, don't add them to the laps list
                LOGGER.info("lap count in dataset: {}", this.workoutLapService.getLapCount(true));
                this.lapsAndSplitsData.setAutoWorkoutLaps(convertLaps(new ArrayList<>(this.workoutLapService.getLaps(true)),
                        false));
            }
        } catch (DataAccessException e) {
            LOGGER.warn("No laps in completed workout " + this.completedWorkout.getWorkoutName(), " :", e);
        }
    }

    /**
     * Converts LapMarker (splits) to WorkoutLap (lap UI entries)
     * 
     * @param laps
     *            Laps/splits to convert
     * @param isSplitsAndOfflineWorkout
     *            Whether the marker distances are already per lap
     * @return Lap data holder with the fastest and slowest lap indicators set
     */
    private LapsData convertLaps(List<LapMarker> laps, boolean isSplitsAndOfflineWorkout) {
        LapsData splitsAndLapsDataHolder = new LapsData();
        int lapsCount = laps.size();
        List<WorkoutLapV2> lapList = new ArrayList<>(lapsCount);

        float fastestValue = Float.NEGATIVE_INFINITY;
        Integer fastestIndex = null;
        float slowestValue = Float.POSITIVE_INFINITY;
        long maxLapTime = Long.MIN_VALUE;
        long minLapTime = Long.MAX_VALUE;
        Integer slowestIndex = null;
        boolean hasHr = false;

        // Fewer than two markers give an empty list, no fastest or slowest lap, and lap times left
        // at Long.MIN_VALUE and Long.MAX_VALUE.
        if (lapsCount >= MIN_LAPS_FOR_DISPLAY) {
            // The loader converts several lists in turn. Without this reset, later lists would
            // continue from the earlier lists' totals.
            cumulatedDistance = 0;
            cumulatedWorkoutTime = 0;

            // Parse the laps
            for (int i = 0; i < lapsCount; i++) {
                // Every marker becomes a row, so n markers yield n rows.
                LapMarker marker = laps.get(i);
                WorkoutLapV2 autoLap = createWorkoutLap(marker, isSplitsAndOfflineWorkout);

                float speed = autoLap.getSpeed();
                // A speed of 0 or less is never marked fastest or slowest. The comparisons are
                // strict, so among equal speeds the earliest lap wins.
                if (speed > 0 && speed > fastestValue) {
                    fastestValue = speed;
                    fastestIndex = i;
                }

                if (speed > 0 && speed < slowestValue) {
                    slowestValue = speed;
                    slowestIndex = i;
                }

                long lapTime = autoLap.getLapTime();
                maxLapTime = Math.max(maxLapTime, lapTime);
                minLapTime = Math.min(minLapTime, lapTime);

                hasHr |= autoLap.getHeartRate() > 0;

                lapList.add(autoLap);
            }

            // Set the fastest lap
            if (fastestValue != Float.NEGATIVE_INFINITY) {
                // fastestIndex is non-null here because it is set together with fastestValue.
                WorkoutLapV2 fastestAutoLap = lapList.get(fastestIndex);

                fastestAutoLap.setIsFastest(true);
                splitsAndLapsDataHolder.setMaxSpeed(fastestAutoLap.getSpeed());
                splitsAndLapsDataHolder.setMinPace(fastestAutoLap.getPace());
            }

            // Set the slowest lap
            if (slowestValue != Float.POSITIVE_INFINITY) {
                WorkoutLapV2 slowestAutoLap = lapList.get(slowestIndex);

                slowestAutoLap.setIsSlowest(true);
                splitsAndLapsDataHolder.setMinSpeed(slowestAutoLap.getSpeed());
                splitsAndLapsDataHolder.setMaxPace(slowestAutoLap.getPace());
            }
        }

        splitsAndLapsDataHolder.setLapsOrSplits(lapList);
        splitsAndLapsDataHolder.setHasHeartRate(hasHr);
        splitsAndLapsDataHolder.setMaxLapTime(maxLapTime);
        splitsAndLapsDataHolder.setMinLapTime(minLapTime);

        return splitsAndLapsDataHolder;
    }

    /**
     * Converts the lap marker to its UI representation
     * 
     * @param marker
     *            Lap marker to convert
     * @param isSplitsAndOfflineWorkout
     *            Whether the marker distance is already per lap
     * @return UI representation of the lap
     */
    private WorkoutLapV2 createWorkoutLap(LapMarker marker, boolean isSplitsAndOfflineWorkout) {
        WorkoutLapV2 lap = new WorkoutLapV2();

        WorkoutStatistics lapWorkoutStatistics = null;

        try {
            lapWorkoutStatistics = this.workoutLapService.calculateLapStatistics(marker);
        } catch (DataAccessException e) {
            LOGGER.warn("No laps statistic", "exception:", e);
        }

        // If the statistics could not be read, the lap keeps its default values and the running
        // totals are not advanced.
        if (lapWorkoutStatistics != null) {
            float lapDistance;
            // A stored 0 is taken to mean the marker has no value, so lap statistics are used
            // instead. A real zero also falls back.
            if (marker.getDistance() != 0) {
                lapDistance = marker.getDistanceCalibrated(this.distanceMetric, this.calibrationFactor, true);
            } else {
                lapDistance = lapWorkoutStatistics.getTotalDistanceCalibrated(this.distanceMetric, this.calibrationFactor);
            }

            // For splits and offline workout the lap distance is already set properly
            if (!isSplitsAndOfflineWorkout) {
                // Marker distances are running totals from the start here. Example: markers at
                // 1.0, 2.1 and 3.0 give laps of 1.0, 1.1 and 0.9.
                lapDistance = lapDistance - this.cumulatedDistance;
            }

            long lapDurationSecs;
            if (marker.getTimeFromStart() != 0) {
                // Time from start is cumulative, so the previous total is subtracted. Example:
                // markers at 300 and 620 give laps of 300 and 320.
                lapDurationSecs = (int) marker.getTimeFromStart() - this.cumulatedWorkoutTime;
            } else {
                lapDurationSecs = lapWorkoutStatistics.getTotalWorkoutDurationSecs();
            }

            // Get the speed and pace
            this.cumulatedDistance = this.cumulatedDistance + lapDistance;
            this.cumulatedWorkoutTime = this.cumulatedWorkoutTime + lapDurationSecs;
            lap.setCumulatedDistance(this.cumulatedDistance);
            lap.setLapDistance(lapDistance);
            lap.setSpeed((marker.getAvgSpeed() != 0) ? marker.getSpeedCalibrated(this.distanceMetric,
                    this.calibrationFactor, false) : lapWorkoutStatistics.getTotalAvgSpeedCalibrated(this.distanceMetric,
                    this.calibrationFactor, false));
            lap.setHeartRate((marker.getAvgHeartRate() != 0) ? (int) marker.getAvgHeartRate() : lapWorkoutStatistics.getTotalAvgHeartRate());
            // Pace is derived after the speed is set, so it uses the marker speed or the
            // statistics fallback.
            lap.setPace(UtilsMath.convertSpeedToPace(lap.getSpeed(), getZeroPaceWorkoutValue()));
            lap.setCumulatedTime(this.cumulatedWorkoutTime);
            lap.setLapTime(lapDurationSecs);
            lap.setIsFastest(false);
            lap.setIsSlowest(false);
        }

        return lap;
    }

    /**
     * Returns a zero representation of pace. Can be used if the workout speed is lower than the valid
     * lower value
     * 
     * @return Lower bound of the first pace zone if set, -1 otherwise
     */
    private Float getZeroPaceWorkoutValue() {
        float returnValue = -1;
        ChartZoneBound[] paceBounds = this.workoutChartZoneData.getPaceBounds();
        // A null array, an empty array and a null first bound all fall back to -1.
        if (paceBounds != null && paceBounds.length > 0 && paceBounds[0] != null) {
            returnValue = paceBounds[0].getLower();
        }
        return returnValue;
    }
}
