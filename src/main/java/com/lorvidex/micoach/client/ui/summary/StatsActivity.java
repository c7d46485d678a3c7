/*
 * Shows a two-column grid of statistics for one completed workout, chosen by the timestamp passed
 * in the intent. It looks for the workout first in the history provider, then in the workout
 * currently being recorded, then in the latest stored workout, and closes itself if none matches.
 * Unit labels are set once from the user's distance and weight preferences. Metrics are then added
 * in the order given by the metric order service, and for several of them a value carried in the
 * summary wrapper extra takes precedence over the one computed from the workout's statistics.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class StatsActivity extends AdidasToolbarActivity {

    /**
     * Key for the workout timestamp. When it is absent the value is -1, which skips every lookup
     * and closes the screen.
     */
    public static final String INTENT_EXTRA_WORKOUT_TS = "workout_ts";
    /**
     * Key for the WorkoutSummaryDataWrapper parcelable. The metric methods read its map with no
     * null check, so callers must supply it.
     */
    public static final String INTENT_EXTRA_SUMMARY_WRAPPER = "StatsActivity.SummaryWrapper";

    private static final Logger LOGGER = LoggerFactory.getLogger(StatsActivity.class);

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private BaseRecyclerViewAdapter adapter;

    /**
     * Unit-system flags from local settings; they decide both the unit labels and how statistics
     * are converted.
     */
    private boolean isDistanceMetric;
    private boolean isWeightMetric;

    private String distanceUnit;
    private String caloriesUnit;
    private String ascentUnit;
    private String paceUnit;
    private String strideUnit;
    private String heartRateUnit;
    private String weightUnit;
    private String speedUnit;

    /**
     * Set for each workout in showData; true puts speed before pace in each speed and pace pair.
     */
    private boolean isSpeedDisplay;

    @Inject
    private CoachingContext coachingContext;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    @Inject
    private GlobalSettingsService globalSettingsService;
    @Inject
    private MetricOrderService metricOrderService;

    private WorkoutSummaryDataWrapper summaryDataWrapper;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.workout_summary_stats);

        // The adapter and unit strings must exist before showData adds items that use them.
        initRecyclerView();
        initUnits();

        Intent intent = getIntent();
        // Each fallback below matches the workout only when its timestamp is exactly equal to this
        // one.
        long workoutTs = intent.getLongExtra(INTENT_EXTRA_WORKOUT_TS, -1);
        summaryDataWrapper = intent.getParcelableExtra(INTENT_EXTRA_SUMMARY_WRAPPER);

        CompletedWorkout completedWorkout = null;
        if (workoutTs > -1) {
            completedWorkout = historyProviderService.findItem(workoutTs);

            // Retrieve workout from the workout currently being recorded
            if (completedWorkout == null) {
                // Try to find if the recording workout timestamp is the same as the requested one
                CompletedWorkout currentPartialWorkout = coachingContext.getCurrentRecordingStore();
                // A workout still being recorded may not be in history yet, so the live recording
                // store is matched by timestamp.
                if (currentPartialWorkout != null
                        && currentPartialWorkout.getWorkoutTs() == workoutTs) {
                    completedWorkout = currentPartialWorkout;
                }

                // Retrieve workout from latest workout stored in DB
                if (completedWorkout == null) {
                    // A database failure is logged and treated as not found, so the screen closes
                    // rather than crashing.
                    try {
                        // Try to find if the latest workout timestamp is the same as the requested one
                        CompletedWorkout latestWorkout =
                                completedWorkoutService.getLatestWorkout();
                        if (latestWorkout != null
                                && latestWorkout.getWorkoutTs() == workoutTs) {
                            completedWorkout = latestWorkout;
                        }
                    } catch (DataAccessException e) {
                        LOGGER.error("Error fetching the latest workout from DB.", e);
                    }
                }
            }
        }

        if (completedWorkout != null) {
            showData(completedWorkout);
        } else {
            LOGGER.error("Error finding workout. workoutTimestamp: {}", workoutTs);
            // Nothing can be shown, so the activity leaves as though back had been pressed.
            onBackPressed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    private void initRecyclerView() {
        // Vertical grid with two spans, so items fill the rows two at a time in the order they
        // were added.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initUnits() {
        // Any value other than METRIC, including null, counts as non-metric.
        isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        isWeightMetric = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;

        // Labels that depend on a unit system get the matching flag; calories, stride and heart
        // rate labels are fetched without one.
        distanceUnit = UnitFormatter.getUnitAsString(5, isDistanceMetric);
        caloriesUnit = UnitFormatter.getUnitAsString(6);
        ascentUnit = UnitFormatter.getUnitAsString(8, isDistanceMetric);
        paceUnit = UnitFormatter.getUnitAsString(3, isDistanceMetric);
        strideUnit = UnitFormatter.getUnitAsString(2);
        heartRateUnit = UnitFormatter.getUnitAsString(1);
        weightUnit = UnitFormatter.getUnitAsString(7, isWeightMetric);
        speedUnit = UnitFormatter.getUnitAsString(4, isDistanceMetric);
    }

    private void showData(CompletedWorkout completedWorkout) {
        int displayPrefForActivity = this.globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefForActivityID(completedWorkout.getActivityTypeId());

        // Only a preference value of 2 puts speed first; any other value keeps pace first.
        isSpeedDisplay = displayPrefForActivity == 2;

        WorkoutStatistics stats = completedWorkout.getStatistics();
        // The calibration factor is read once and passed to every calculation that depends on
        // distance.
        float distanceCalibrationFactor = completedWorkout.getStatistics().getCalibrationFactor();

        // Clearing first means that calling this again rebuilds the grid instead of appending
        // duplicates.
        adapter.clear();

        // Any id that addMetric's switch does not handle adds nothing.
        for (Integer metric : metricOrderService.getAllItems()) {
            addMetric(metric, completedWorkout, distanceCalibrationFactor);
        }

        // Ascent always comes after the ordered metrics. It needs altitude data, a workout that
        // was downloaded or edited, and a positive gain in metric; the value shown then uses the
        // user's unit.
        if (completedWorkout.hasAltitudeGain() && completedWorkout.isDownloadedFromNetOrEdited()
                && stats.getTotalAltitudeGain(true) > 0) {
            adapter.add(new StatsItem(UnitFormatter.formatInteger(stats
                    .getTotalAltitudeGain(isDistanceMetric)), ascentUnit,
                    getString(R.string.workout_summary_stats_ascent)));
        }
    }

    private void addAvgPace(WorkoutStatistics workoutStatistics, float distanceCalibrationFactor) {
        // Any wrapper value is used when present, even an invalid one; only a missing entry falls
        // back to the calibrated statistic. Either way the item is added only if isPaceValid
        // accepts the value.
        Float avgPace = summaryDataWrapper.getMetrics().get(10);
        avgPace = avgPace != null ? avgPace : workoutStatistics.getTotalAvgPaceCalibrated(isDistanceMetric, distanceCalibrationFactor, false);

        if (UtilsString.isPaceValid(avgPace)) {
            adapter.add(new StatsItem(UnitFormatter.formatPace(avgPace), paceUnit,
                    getString(R.string.settings_metrics_avg_pace)));
        }
    }

    private void addAvgSpeed(WorkoutStatistics workoutStatistics, float distanceCalibrationFactor) {
        // Same precedence as average pace, but with the speed validity check and speed formatting.
        Float avgSpeed = summaryDataWrapper.getMetrics().get(11);
        avgSpeed = avgSpeed != null ? avgSpeed : workoutStatistics.getTotalAvgSpeedCalibrated(isDistanceMetric, distanceCalibrationFactor);

        if (UtilsString.isSpeedValid(avgSpeed)) {
            adapter.add(new StatsItem(UnitFormatter.formatSpeed(avgSpeed, true), speedUnit,
                    getString(R.string.settings_metrics_avg_speed)));
        }
    }

    private void addBestPace(WorkoutStatistics workoutStatistics, float distanceCalibrationFactor) {
        // Same precedence as average pace; the fallback is the best pace computed from statistics.
        Float bestPace = summaryDataWrapper.getMetrics().get(12);
        bestPace = bestPace != null ? bestPace : workoutStatistics.getBestPace(isDistanceMetric, distanceCalibrationFactor);

        if (UtilsString.isPaceValid(bestPace)) {
            adapter.add(new StatsItem(UnitFormatter.formatPace(bestPace), paceUnit,
                    getString(R.string.best_pace_uppercase)));
        }
    }

    private void addMaxSpeed(WorkoutStatistics workoutStatistics, float distanceCalibrationFactor) {
        // Same precedence as average speed; the fallback is the maximum speed computed from
        // statistics.
        Float maxSpeed = summaryDataWrapper.getMetrics().get(13);
        maxSpeed = maxSpeed != null ? maxSpeed : workoutStatistics.getMaxSpeed(isDistanceMetric, distanceCalibrationFactor);

        if (UtilsString.isSpeedValid(maxSpeed)) {
            adapter.add(new StatsItem(UnitFormatter.formatSpeed(maxSpeed, true), speedUnit,
                    getString(R.string.max_speed_uppercase)));
        }
    }

    private void addAvgHeartRateItem(int heartRate) {
        adapter.add(new StatsItem(UnitFormatter.formatHeartRate(heartRate), heartRateUnit,
                getString(R.string.workout_summary_stats_avg_heart_rate)));
    }

    private void addStrideRateItem(int strideRate) {
        adapter.add(new StatsItem(UnitFormatter.formatInteger(strideRate), strideUnit,
                getString(R.string.workout_summary_stats_avg_stride_rate)));
    }

    private void addDistanceItem(String formattedDistance) {
        adapter.add(new StatsItem(formattedDistance, distanceUnit,
                getString(R.string.settings_metrics_distance)));
    }

    private void addCaloriesItem(String formattedCalories) {
        // The calories item carries only the value and unit, with no label text.
        adapter.add(new StatsItem(formattedCalories, caloriesUnit, null));
    }

    @SuppressLint("SwitchIntDef")
    private void addMetric(int metric,
            CompletedWorkout completedWorkout,
            float distanceCalibrationFactor) {
        WorkoutStatistics stats = completedWorkout.getStatistics();
        // Most cases prefer the wrapper's value for the metric id when it is usable and fall back
        // to the workout otherwise. The thresholds differ: calories need at least 1, while
        // distance, heart rate and stride need more than 0.
        switch (metric) {
            case 0:
                // Duration always adds an item, taken straight from statistics and shown with no
                // unit.
                adapter.add(new StatsItem(UnitFormatter.formatDuration(
                        stats.getTotalWorkoutDurationSecs()), null, getString(R.string.settings_metrics_duration)));
                break;

            case 1:
                Float distanceInWrapper = summaryDataWrapper.getMetrics().get(1);
                // A workout without distance shows weight lifted in the same slot when its weight
                // is positive, so at most one of these three items is added.
                if (distanceInWrapper != null && distanceInWrapper > 0) {
                    addDistanceItem(UnitFormatter.formatDistance(distanceInWrapper));
                } else if (completedWorkout.hasDistance()) {
                    addDistanceItem(WorkoutUtils.getFormattedDistance(stats, isDistanceMetric, distanceCalibrationFactor));
                } else if (WorkoutUtils.getWeight(true, completedWorkout) > 0) {
                    adapter.add(new StatsItem(WorkoutUtils.getWeightString(
                            isWeightMetric, completedWorkout),
                            weightUnit, getString(R.string.settings_metrics_weight_lifted)));
                }
                break;

            case 3:
                Float caloriesInWrapper = summaryDataWrapper.getMetrics().get(3);
                if (caloriesInWrapper != null && caloriesInWrapper >= 1) {
                    // The wrapper's calories are truncated to an int, so 1.9 shows as 1.
                    addCaloriesItem(UnitFormatter.formatInteger(caloriesInWrapper.intValue()));
                } else if (completedWorkout.hasCalories()) {
                    addCaloriesItem(stats.toStringTotalCalories());
                }
                break;

            case 7:
                Float heartRate = summaryDataWrapper.getMetrics().get(7);
                if (heartRate != null && heartRate > 0) {
                    addAvgHeartRateItem(heartRate.intValue());
                } else if (completedWorkout.hasAvgHeartRate()) {
                    addAvgHeartRateItem(completedWorkout.getAvgHeartRate());
                }
                // Maximum heart rate is added apart from the average and only from statistics, so
                // this case can add zero, one or two items.
                int maxHeartRate = stats.getMaxHeartRate();
                if (maxHeartRate > 0) {
                    adapter.add(new StatsItem(UnitFormatter.formatHeartRate(maxHeartRate), heartRateUnit,
                            getString(R.string.workout_summary_stats_max_heart_rate)));
                }
                break;

            case 8:
                Float stride = summaryDataWrapper.getMetrics().get(8);
                if (stride != null && stride > 0) {
                    addStrideRateItem(stride.intValue());
                } else if (completedWorkout.hasAvgStride()) {
                    addStrideRateItem(completedWorkout.getAvgStrideRate());
                }
                break;

            case 6:
                // Both items of the pair are tried in either order, and each is dropped on its own
                // if its value is not valid.
                if (isSpeedDisplay) {
                    addAvgSpeed(stats, distanceCalibrationFactor);
                    addAvgPace(stats, distanceCalibrationFactor);
                } else {
                    addAvgPace(stats, distanceCalibrationFactor);
                    addAvgSpeed(stats, distanceCalibrationFactor);
                }
                break;

            case 9:
                if (isSpeedDisplay) {
                    addMaxSpeed(stats, distanceCalibrationFactor);
                    addBestPace(stats, distanceCalibrationFactor);
                } else {
                    addBestPace(stats, distanceCalibrationFactor);
                    addMaxSpeed(stats, distanceCalibrationFactor);
                }
                break;

            default:
                //Do nothing
                break;
        }
    }
}
