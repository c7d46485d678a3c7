package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryCalibrateSwitchItem;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for showing and handling workouts: dates, durations, weights, calibration and the
 * scheduled workout order.
 */
public final class WorkoutUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutUtils.class);

    /**
     * Returned by the calibration factor computation when no valid factor can be made.
     */
    private static final float NO_CALIBRATION_FACTOR = -1.0f;

    private static final int KM_TO_METERS = 1000;
    private static final long MILLIS_TO_SECONDS = 1000L;
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    /**
     * Index of the distance in the summary data wrapper's metrics.
     */
    private static final int METRIC_DISTANCE = 1;

    private WorkoutUtils() {
    }

    /* ------------------------------------------------------------------ */
    /* dates                                                               */
    /* ------------------------------------------------------------------ */

    /**
     * The date in the default time zone, with the year only when it is not this year.
     */
    public static String getShortWorkoutDate(Context context, Date date, Locale locale) {
        return DateUtils.formatDate(context, date, locale);
    }

    public static String getShortWorkoutDate(Context context, Date date, Locale locale, TimeZone timeZone) {
        return DateUtils.formatDate(context, date, locale, false, timeZone);
    }

    /**
     * With useRelativeDays, a date that is today or yesterday (in the given time zone) is shown as
     * "Today" or "Yesterday".
     */
    public static String getShortWorkoutDate(Context context, Date date, Locale locale, boolean useRelativeDays,
            TimeZone timeZone) {
        if (useRelativeDays) {
            int days = getDaysBetween(date, timeZone);
            if (days == 0) {
                return context.getString(R.string.today_camel_case);
            } else if (days == -1) {
                return context.getString(R.string.yesterday_camel_case);
            }
        }
        return getShortWorkoutDate(context, date, locale, timeZone);
    }

    public static String getWorkoutDate(Context context, Date date, Locale locale, boolean addTime, boolean showYear,
            TimeZone timeZone) {
        return DateUtils.formatDate(context, date, locale, addTime, showYear, timeZone);
    }

    /**
     * Whole days from today to the date, both taken in the given time zone: 0 for today, 1 for
     * tomorrow, -1 for yesterday.
     */
    public static int getDaysBetween(Date date, TimeZone timeZone) {
        Calendar today = Calendar.getInstance(timeZone);
        DateUtils.dateToMidnight(today);
        Calendar day = Calendar.getInstance(timeZone);
        day.setTime(date);
        DateUtils.dateToMidnight(day);
        // rounding absorbs a daylight saving hour between the two midnights
        return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (float) MILLIS_PER_DAY);
    }

    /* ------------------------------------------------------------------ */
    /* scheduled workouts                                                  */
    /* ------------------------------------------------------------------ */

    /**
     * Sorts by scheduled date, earliest first; workouts without a date go last.
     */
    public static void sortScheduledWorkouts(List<ScheduledWorkout> scheduledWorkouts) {
        Collections.sort(scheduledWorkouts, new Comparator<ScheduledWorkout>() {
            @Override
            public int compare(ScheduledWorkout lhs, ScheduledWorkout rhs) {
                Date left = lhs.getScheduledDate();
                Date right = rhs.getScheduledDate();
                if (left == null) {
                    return right == null ? 0 : 1;
                } else if (right == null) {
                    return -1;
                }
                return left.compareTo(right);
            }
        });
    }

    /**
     * The earliest workout that is not completed and is scheduled for today (UTC) or later; null
     * when there is none or the list is null.
     */
    public static ScheduledWorkout getNextScheduledWorkout(List<ScheduledWorkout> scheduledWorkouts) {
        ScheduledWorkout next = null;
        if (scheduledWorkouts != null) {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            for (ScheduledWorkout workout : scheduledWorkouts) {
                Date date = workout.getScheduledDate();
                if (!workout.isCompleted() && date != null && getDaysBetween(date, utc) >= 0
                        && (next == null || date.before(next.getScheduledDate()))) {
                    next = workout;
                }
            }
        }
        return next;
    }

    /**
     * Marks the custom workouts belonging to the scheduled workout as completed, or as not
     * completed when the completed workout was removed.
     */
    public static void updateWorkout(long scheduledWorkoutId, boolean isRemoved, List<BaseWorkout> workouts) {
        if (workouts != null) {
            for (BaseWorkout workout : workouts) {
                Long workoutScheduledId = workout.getScheduledWorkoutId();
                if (workoutScheduledId != null && workoutScheduledId == scheduledWorkoutId) {
                    workout.setIsCompleted(!isRemoved);
                }
            }
        }
    }

    /**
     * Checks whether the latest completed workout is this planned workout (same plan type and
     * order number in the plan) and if so marks it completed.
     *
     * @param planType 1 for a cardio plan, 2 for a strength and flexibility plan
     * @return true when the workout was found completed
     */
    public static boolean checkForCompletedWorkout(BaseWorkout workout, int planType,
            CompletedWorkoutService completedWorkoutService) {
        boolean completed = false;
        try {
            CompletedWorkout latest = completedWorkoutService.getLatestWorkout();
            if (latest != null && latest.getPlanType() == planType
                    && latest.getWorkoutOrderNumber() == workout.getWorkoutOrderNumber()) {
                workout.setIsCompleted(true);
                completed = true;
            }
        } catch (DataAccessException e) {
            LOGGER.error("Cannot read the latest workout", e);
        }
        return completed;
    }

    /**
     * Shows the planned duration (or calorie target) of the workout, hiding the view when there is
     * none.
     */
    public static void setWorkoutDurationText(BaseWorkout workout, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        if (workout instanceof BaseIntervalWorkout) {
            IntervalDefinition intervalDefinition = ((BaseIntervalWorkout) workout).getIntervalDefinition();
            if (intervalDefinition == null) {
                hide(textView);
            } else if (intervalDefinition.getDurationType() == DurationType.CALORIE.getIntValue()) {
                textView.setText(String.format(Locale.getDefault(), "%d %s", intervalDefinition.getTarget(),
                        textView.getResources().getString(R.string.kCaloriesStr)));
            } else {
                int duration = intervalDefinition.getWorkoutDuration();
                if (duration == 0) {
                    hide(textView);
                } else {
                    textView.setText(UtilsString.durationToString(duration, false));
                }
            }
        } else if (workout instanceof BaseSfWorkout) {
            int time = 0;
            for (TrainingComponent trainingComponent : ((BaseSfWorkout) workout).getTrainingComponents()) {
                time += trainingComponent.getRecommendedTime();
            }
            textView.setText(UtilsString.durationToString(time, false));
        } else if (workout instanceof FreeWorkout || workout == null) {
            hide(textView);
        }
    }

    private static void hide(TextView textView) {
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    /* ------------------------------------------------------------------ */
    /* activity type                                                       */
    /* ------------------------------------------------------------------ */

    @DrawableRes
    public static int activityTypeIdToDrawableResId(ActivityTypeId activityTypeId) {
        return ActivityTypeMapper.getIconForActivityType(activityTypeId);
    }

    /**
     * True when the user shows speed rather than pace for this activity type.
     */
    public static boolean isSpeedActivityType(GlobalSettingsService globalSettingsService, int activityTypeId) {
        // display preference 1 means pace
        return globalSettingsService.getGlobalSettings().getSpeedDisplayPrefForActivityID(activityTypeId) != 1;
    }

    /* ------------------------------------------------------------------ */
    /* distance, pace and weight                                           */
    /* ------------------------------------------------------------------ */

    public static String getFormattedDistance(WorkoutStatistics stats, boolean isDistanceMetric, float calibrationFactor) {
        return UnitFormatter.formatDistance(stats.getTotalDistanceCalibrated(isDistanceMetric, calibrationFactor));
    }

    /**
     * Average speed or average pace of the workout as text, calibrated with the workout's factor.
     */
    public static String getPaceSpeedValue(CompletedWorkout completedWorkout, boolean isSpeed, boolean isMetric) {
        WorkoutStatistics stats = completedWorkout.getStatistics();
        float factor = getCalibrationFactor(completedWorkout);
        return isSpeed
                ? stats.toStringTotalAvgSpeed(isMetric, factor, true, false)
                : stats.toStringTotalAvgPace(isMetric, factor, true, false);
    }

    /**
     * Total weight lifted in kilograms or pounds. A workout not yet uploaded is summed from its
     * movements (load times repetitions); otherwise the stored total is used.
     */
    public static float getWeight(boolean isMetric, CompletedWorkout completedWorkout) {
        float grams;
        if (completedWorkout.isPending()) {
            grams = 0;
            Collection<TrainingComponent> trainingComponents = completedWorkout.getSfTrainingComponents();
            if (trainingComponents != null) {
                for (TrainingComponent trainingComponent : trainingComponents) {
                    for (WorkoutMovement movement : trainingComponent.getWorkoutMovements()) {
                        grams += (float) movement.getCompletedLoad() * movement.getCompletedReps();
                    }
                }
            }
        } else {
            grams = completedWorkout.getTotalWeightLifted();
        }
        return isMetric ? UtilsMath.sf_GramsToKg(grams) : UtilsMath.sf_GramsToLbs(grams);
    }

    /**
     * The weight lifted as a whole number.
     */
    public static String getWeightString(boolean isMetric, CompletedWorkout completedWorkout) {
        return UnitFormatter.formatWeight((int) getWeight(isMetric, completedWorkout));
    }

    /**
     * Like getWeightString, but empty when no weight was lifted.
     */
    public static String getWeights(boolean isMetric, CompletedWorkout completedWorkout) {
        return getWeight(isMetric, completedWorkout) > 0 ? getWeightString(isMetric, completedWorkout) : "";
    }

    /* ------------------------------------------------------------------ */
    /* sensors and calibration                                             */
    /* ------------------------------------------------------------------ */

    /**
     * True when the workout's distance came from a stride sensor or speed cell (not from the
     * wristband).
     */
    public static boolean workoutUseSpeedCellStrideSensor(CompletedWorkout completedWorkout) {
        boolean result = false;
        if (completedWorkout.isWorkoutUsedSs() && completedWorkout.getDeviceAccessories() != null) {
            DeviceAccessory sdm = completedWorkout.getSdmDeviceAccessory();
            result = sdm != null && sdm.getType() != DeviceAccessoryType.WRIST_BATELLI.getIntValue();
        }
        return result;
    }

    public static boolean workoutUseFitSmartSensor(CompletedWorkout completedWorkout) {
        return completedWorkout.getDeviceAccessories() != null && completedWorkout.isFitSmartWorkout();
    }

    /**
     * The distance calibration factor the workout's statistics carry.
     */
    public static float getCalibrationFactor(CompletedWorkout completedWorkout) {
        WorkoutStatistics stats = completedWorkout.getStatistics();
        return stats != null ? stats.getCalibrationFactor() : CompletedWorkout.DEFAULT_CALIBRATION_FACTOR;
    }

    /**
     * The factor that calibrating the stride sensor or the wristband with the distance the user
     * entered on the summary would give, or -1 when there is no entered distance or the factor
     * would not be valid.
     */
    public static float getCalibrationFactor(WorkoutSummaryDataWrapper dataWrapper, boolean isDistanceMetric,
            @WorkoutSummaryCalibrateSwitchItem.CalibrationItemType int calibrationItemType,
            BatelliCalibrationService batelliCalibrationService,
            StrideSensorCalibrationHelper strideSensorCalibrationHelper, CompletedWorkout completedWorkout) {
        float result = NO_CALIBRATION_FACTOR;
        Float enteredDistance = dataWrapper.getMetrics().get(METRIC_DISTANCE);
        if (enteredDistance != null && enteredDistance > 0) {
            float userDistanceKm = isDistanceMetric ? enteredDistance : UtilsMath.milesToKm(enteredDistance);
            float measuredDistanceKm = getMeasuredDistanceKm(completedWorkout);
            if (calibrationItemType == WorkoutSummaryCalibrateSwitchItem.CalibrationItemType.STRIDE) {
                if (strideSensorCalibrationHelper.willProduceValidCalibrationFactor(measuredDistanceKm, userDistanceKm)) {
                    result = strideSensorCalibrationHelper.computeCalibrationFactorForDistance(measuredDistanceKm,
                            userDistanceKm);
                }
            } else if (calibrationItemType == WorkoutSummaryCalibrateSwitchItem.CalibrationItemType.BATELLI) {
                float factor = batelliCalibrationService.computeCalibrationFactorForDistance(measuredDistanceKm,
                        userDistanceKm);
                if (batelliCalibrationService.isMeasuredDistanceValid(measuredDistanceKm * KM_TO_METERS)
                        && batelliCalibrationService.isCalibrationFactorValid(factor)) {
                    result = factor;
                }
            }
        }
        return result;
    }

    /**
     * The user may recalibrate after a workout measured by a stride sensor or the wristband over a
     * distance long enough to calibrate with.
     */
    public static boolean canUserChangeCalibrationFactor(CompletedWorkout completedWorkout,
            BatelliCalibrationService batelliCalibrationService,
            StrideSensorCalibrationHelper strideSensorCalibrationHelper) {
        float measuredDistanceKm = getMeasuredDistanceKm(completedWorkout);
        boolean result = false;
        if (workoutUseSpeedCellStrideSensor(completedWorkout)) {
            result = strideSensorCalibrationHelper.isMeasuredDistanceValid(measuredDistanceKm);
        } else if (workoutUseFitSmartSensor(completedWorkout)) {
            result = batelliCalibrationService.isMeasuredDistanceValid(measuredDistanceKm * KM_TO_METERS);
        }
        return result;
    }

    /**
     * The distance the sensor measured, without the calibration factor.
     */
    private static float getMeasuredDistanceKm(CompletedWorkout completedWorkout) {
        WorkoutStatistics stats = completedWorkout.getStatistics();
        return stats.getTotalDistanceCalibrated(true) / getCalibrationFactor(completedWorkout);
    }

    /**
     * Builds the activity tracking record that adds this wristband workout to the day's totals:
     * its calories, steps and distance are added to the last record's, heart rate values are
     * carried over, the timestamp is now in seconds.
     */
    public static BatelliActivityRecordDataPoint createRecordFromCompletedWorkout(CompletedWorkout completedWorkout,
            BatelliActivityRecordService batelliActivityRecordService, TimeProvider timeProvider)
            throws DataAccessException {
        BatelliActivityRecordDataPoint lastRecord = batelliActivityRecordService.getLastRecord();
        WorkoutStatistics stats = completedWorkout.getStatistics();

        BatelliActivityRecordDataPoint newRecord = new BatelliActivityRecordDataPoint();
        newRecord.setTimestamp(timeProvider.now() / MILLIS_TO_SECONDS);
        newRecord.setActivityStatus(ActivityStatus.FROM_FIT_SMART);

        int calories = lastRecord != null ? lastRecord.getCalories() : 0;
        newRecord.setCalories(stats.getTotalCaloriesInt() + calories);

        long steps = lastRecord != null ? lastRecord.getSteps() : 0;
        newRecord.setSteps(stats.getTotalSteps() + steps);

        long distance = lastRecord != null ? lastRecord.getDistance() : 0;
        newRecord.setDistance((long) (distance + stats.getDistance(true) * KM_TO_METERS));

        newRecord.setHeartRate(lastRecord != null ? lastRecord.getHeartRate() : 0);
        newRecord.setHeartRateQuality(lastRecord != null ? lastRecord.getHeartRateQuality() : 0);

        newRecord.setSpeed(stats.getAvgSpeed(true));
        return newRecord;
    }

    /* ------------------------------------------------------------------ */
    /* strength and flexibility media                                      */
    /* ------------------------------------------------------------------ */

    /**
     * All media entries (videos and thumbnails) for the gender; empty when they cannot be read.
     */
    public static List<SfMediaUrlEntry> getAssets(SfMediaUrlEntryService mediaUrlEntryService, int gender) {
        List<SfMediaUrlEntry> result = null;
        try {
            result = mediaUrlEntryService.getAllMediaUrlEntries(gender);
        } catch (DataAccessException e) {
            LOGGER.error("Cannot read the media entries", e);
        }
        return result != null ? result : new ArrayList<SfMediaUrlEntry>();
    }

    /**
     * The video entry of the movement for the gender, or null.
     */
    public static SfMediaUrlEntry getAssetVideoFromMoveInfo(SfMediaUrlEntryService mediaUrlEntryService,
            SfMovementInfoEntry movementInfo, int gender) {
        return mediaUrlEntryService.findSfMediaUrlEntryByMovementAndType(movementInfo.getMovementId(),
                AssetMediaType.VIDEO_TYPE.getId(), gender);
    }
}
