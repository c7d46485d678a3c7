/*
 * Builds the rows of a workout summary screen from a completed workout. Each updateData call
 * clears the container and adds duration first. Strength workouts then get weight lifted, heart
 * rate and calories. Other workouts get distance, an optional calibration row, pace or speed,
 * heart rate, calories and, for walking or running, stride rate; a gym workout of the matched
 * device and type skips the distance, calibration and pace rows. Rows the fields helper marks
 * editable take clicks: a click enters edit mode and locks orientation, and leaving edit mode
 * sends the new value in an Intent to the listener and unlocks orientation.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceType;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.go.DialogEntryType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Places workout stats data into a {@link LinearLayout} as {@link WorkoutSummaryStatsDataItemView} items.
 */
public class WorkoutSummaryStatsDataView extends LinearLayout implements View.OnClickListener,
    WorkoutSummaryStatsDataItemView.EditModeListener, WorkoutSummarySCCalibrationView.CalibrationSwitchListener
{

    /**
     * Input length limit given to distance rows; every other typed row gets -1 instead.
     */
    private static final int DISTANCE_MAX_CHARS = 6;

    /**
     * Found in the inflated layout; every row is added here, and it is emptied at the start of
     * each updateData.
     */
    private LinearLayout dataContainer;

    @Inject
    private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

    @Inject
    private BatelliCalibrationService batelliCalibrationService;

    @Inject
    private TimeProvider timeProvider;

    private String distanceUnit;
    private String paceUnit;
    private String speedUnit;
    private String weightUnit;
    private String noData;
    private String caloriesUnit;
    private String heartRateUnit;
    private String strideUnit;

    /**
     * Set by onClick and onEditModeChange and read by handleDispatchTouchEvent to decide whether a
     * touch falls outside the edited row.
     */
    private boolean editModeEnabled;
    private WorkoutSummaryStatsDataItemView editModeEnabledView;

    private boolean isDistanceMetric;
    private boolean isWeightMetric;

    /**
     * When true, the pace slot shows average speed instead of average pace.
     */
    private boolean isSpeedWorkout;
    
    private boolean userComesFromEndWorkoutScreen;

    /**
     * Set through the calibration switch callback and exposed by isCalibrationEnabled.
     */
    private boolean enableCalibrationForStride;

    /**
     * Pixel sizes from dimension resources; the big size is the default for the addItem overloads
     * that take no size, and the small size is used for pace, speed, heart rate, calories and
     * stride rows.
     */
    private float valueTextSizeBig;
    private float valueTextSizeSmall;
    /**
     * Sentinel meaning the original distance has not been captured yet.
     */
    private static final float DEFAULT_OLD_DISTANCE_VALUE = -1;
    /**
     * Captured the first time checkAndAddDistanceCalibration runs and kept for the life of the
     * view, so later updateData calls compare against that first value even if the workout's
     * distance has changed since.
     */
    private float originalDistanceCalibrated = DEFAULT_OLD_DISTANCE_VALUE;
    private CompletedWorkout completedWorkout;

    /**
     * Built on the first updateData only, from that call's workout and screen flag.
     */
    private WorkoutSummaryStatsFieldsHelper fieldsEditHelper;

    private WorkoutSummaryListener workoutSummaryListener;

    /**
     * Most recently added calibration row; its switch state is copied into the row that replaces
     * it on the next rebuild.
     */
    private WorkoutSummarySCCalibrationView summarySCCalibrationView;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Host callback that receives edited values and locks or unlocks screen orientation while a
     * row is being edited.
     */
    public interface WorkoutSummaryListener
    {
        public void handleCompletedWorkoutDataChange(Intent data);

        public void lockOrientation(boolean lock);
    }

    /**
     * The other two constructors delegate here, so inflation, injection and resource loading
     * happen exactly once per instance.
     */
    public WorkoutSummaryStatsDataView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Init views
        initViews(context);

    }

    public WorkoutSummaryStatsDataView(Context context)
    {
        this(context, null);
    }

    public WorkoutSummaryStatsDataView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void initViews(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's children its own, which lets findViewById
        // below locate the container.
        inflater.inflate(R.layout.workout_summary_stats_data, this, true);
        // Injection has to come before initResourceStrings, which reads localSettingsService.
        RoboGuice.getInjector(context).injectMembers(this);

        dataContainer = (LinearLayout) findViewById(R.id.workout_summary_stats_container);

        // Init resource strings
        initResourceStrings();
    }

    /**
     * Load the info needed for the unit strings
     */
    private void initResourceStrings()
    {
        Resources res = getResources();

        // flags
        isDistanceMetric = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
        // Any preference other than METRIC selects the mile and pound strings below.
        isWeightMetric = (localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC);

        // units
        distanceUnit =
            res.getString(isDistanceMetric ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr);
        paceUnit =
            res.getString(isDistanceMetric ? R.string.kMinPerKilometerAbbrevStr : R.string.kMinPerMileAbbrevStr);
        speedUnit =
            res.getString(isDistanceMetric ? R.string.kKilometersPerHourAbbrevStr : R.string.kMilesPerHourAbbrevStr);
        weightUnit = res.getString(isWeightMetric ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr);
        noData = res.getString(R.string.workout_summary_no_data);
        caloriesUnit = res.getString(R.string.kCalories);
        heartRateUnit = res.getString(R.string.kBeatsPerMinuteAbbrevStr);
        strideUnit = res.getString(R.string.charts_unit_steps_per_minute);

        // getDimensionPixelSize returns whole pixels; they are kept as floats because setData
        // takes a float size.
        valueTextSizeBig = getResources().getDimensionPixelSize(R.dimen.workout_summary_huge_size_text);
        valueTextSizeSmall = getResources().getDimensionPixelSize(R.dimen.workout_summary_big_size_text);
    }

    /**
     * Stores the arguments in fields first, because the row builders, the calibration check and
     * the edit callbacks read those fields rather than parameters. Rows appear in the order the
     * add methods are called.
     */
    public void updateData(CompletedWorkout completedWorkout, boolean isSfWorkout,
        WorkoutSummaryListener workoutSummaryListener, boolean userComesFromEndWorkoutScreen,
        boolean isSpeedWorkout)
    {
        this.workoutSummaryListener = workoutSummaryListener;
        this.userComesFromEndWorkoutScreen = userComesFromEndWorkoutScreen;
        this.isSpeedWorkout = isSpeedWorkout;
        this.completedWorkout = completedWorkout;
        initializeFieldsHelper(completedWorkout, userComesFromEndWorkoutScreen);
        // Must follow the assignment of completedWorkout, since the check reads that field.
        boolean isBatelliGymWorkout = isBatelliGymWorkout();
        WorkoutStatistics stats = completedWorkout.getStatistics();
        Resources res = getResources();
        // Clearing first lets updateData run repeatedly without duplicating rows; the calibration
        // row is rebuilt along with the rest.
        dataContainer.removeAllViews();

        addDuration(stats, res);
        if (isSfWorkout)
        {
            addWeightLifted(completedWorkout, res);
            addHeartRate(completedWorkout, res);
            addCalories(stats, completedWorkout, res);
        }
        else
        {
            // The gym case drops distance, calibration and pace but still shows heart rate and
            // calories.
            if (!isBatelliGymWorkout) {
                addDistance(stats, completedWorkout, res);
                // Placed straight after the distance row so the calibration row sits under it.
                checkAndAddDistanceCalibration();
                addPace(stats, res);
            }
            addHeartRate(completedWorkout, res);
            addCalories(stats, completedWorkout, res);
            
            // Stride rate is shown only for walking or running activities outside the gym case.
            if(!isBatelliGymWorkout && ActivityTypeId.isWalkingOrRunningActivityType(completedWorkout.getActivityTypeId()))
            {
                addStrideRate(completedWorkout, res);
            }
        }
    }

    private void initializeFieldsHelper(CompletedWorkout completedWorkout, boolean userComesFromEndWorkoutScreen)
    {
        // The helper is created only once
        if (fieldsEditHelper == null)
        {
            fieldsEditHelper = new WorkoutSummaryStatsFieldsHelper(completedWorkout, userComesFromEndWorkoutScreen);
        }
    }

    /**
     * If workout used stride rate or Fit Smart as a data source then a calibration item should be added
     */
    private void checkAndAddDistanceCalibration()
    {
        // Only the first call records the distance; for example, if it is 5.2 the first time, it
        // stays 5.2 on every later rebuild.
        if (originalDistanceCalibrated == DEFAULT_OLD_DISTANCE_VALUE)
        {
            originalDistanceCalibrated = getCurrentDistance();
        }
        if(showDistanceCalibrationItem())
        {
            addDistanceCalibrationItem();
        }
    }

    /**
     * @return true if I need to show distance calibration item in distance item view
     */
    private boolean showDistanceCalibrationItem()
    {
        boolean shouldShow;
        if(workoutUsesFitSmart())
        {
            // For Fit Smart the captured distance is multiplied by 1000 before validation, e.g.
            // 5.2 becomes 5200; the stride branch below passes it unscaled.
            shouldShow = userComesFromEndWorkoutScreen &&
                         ActivityTypeId.isWalkingOrRunningActivityType(completedWorkout.getActivityTypeId()) &&
                         batelliCalibrationService.isMeasuredDistanceValid(originalDistanceCalibrated * 1000f);
        }
        else
        {
            // Both branches require the end-workout screen; the stride branch also requires the
            // speed-cell stride sensor.
            shouldShow = userComesFromEndWorkoutScreen &&
                         workoutUsesStrideRate() &&
                         strideSensorCalibrationHelper.isMeasuredDistanceValid(originalDistanceCalibrated);
        }
        return shouldShow;
    }

    private float getCurrentDistance()
    {
        WorkoutStatistics statistics = completedWorkout.getStatistics();
        float currentDistance;
        // A stride sensor distance is computed with the workout's calibration factor; any other
        // source uses the plain distance.
        if (DeviceAccessoryHelper.isStrideSensor(completedWorkout.getSdmDeviceAccessory()))
        {
            currentDistance = statistics.getTotalDistanceCalibrated(true, WorkoutUtils.getCalibrationFactor(completedWorkout));
        }
        else
        {
            currentDistance = statistics.getDistance(true);
        }
        return currentDistance;
    }

    private boolean workoutUsesStrideRate()
    {
        return WorkoutUtils.workoutUseSpeedCellStrideSensor(completedWorkout);
    }

    private boolean workoutUsesFitSmart()
    {
        return WorkoutUtils.workoutUseFitSmartSensor(completedWorkout);
    }

    /**
     * A new calibration view is created on every call instead of reusing the previous one, so any
     * state worth keeping must be copied across.
     */
    private void addDistanceCalibrationItem()
    {
        // Keep the switch state of a previously added calibration item
        boolean isCalibrationSwitchON = false;
        if (summarySCCalibrationView != null)
        {
            isCalibrationSwitchON = summarySCCalibrationView.isCalibrationSwitchOn();
        }
        boolean isStrideRateCalibration = WorkoutUtils.workoutUseSpeedCellStrideSensor(completedWorkout);
        float userDistance = getCurrentDistance();
        float originalDistance = getOriginalDistanceInKm();
        summarySCCalibrationView = new WorkoutSummarySCCalibrationView(getContext());
        summarySCCalibrationView.setCalibrationSourceString(isStrideRateCalibration ? R.string.recalibrate_my_stride_sensor : R.string.recalibrate_my_fit_smart_sensor);
        // Minimum distance hint follows the distance unit preference.
        summarySCCalibrationView.setMinDistanceStringRes(isDistanceMetric ? R.string.minimum_400_m : R.string.minimum_quarter_of_a_mile);

        if(isStrideRateCalibration)
        {
            // Factor derived from the captured distance converted by getOriginalDistanceInKm and
            // the current distance.
            float newCalibrationFactor = strideSensorCalibrationHelper.computeCalibrationFactorForDistance(originalDistance, userDistance);
            // Recalibration is allowed only when the original distance was captured, passes the
            // sensor's distance check, and yields a factor the helper accepts.
            boolean validRecalibration = originalDistanceCalibrated != DEFAULT_OLD_DISTANCE_VALUE &&
                                         strideSensorCalibrationHelper.isMeasuredDistanceValid(originalDistanceCalibrated) &&
                                         strideSensorCalibrationHelper.isCalibrationFactorValid(newCalibrationFactor);

            summarySCCalibrationView.setCalibrationListener(this);

            if(validRecalibration)
            {
                // The previous switch state is restored only for a valid recalibration; otherwise
                // the new view keeps its default switch state and both view and switch are
                // disabled.
                summarySCCalibrationView.setSwitchChecked(isCalibrationSwitchON);
            }

            summarySCCalibrationView.setEnabled(validRecalibration);
            summarySCCalibrationView.enableRecalibrationSwitch(validRecalibration);
        }
        else
        {
            // This branch passes originalDistanceCalibrated itself to the service, not the
            // getOriginalDistanceInKm conversion used in the stride branch.
            float newCalibrationFactor = batelliCalibrationService.computeCalibrationFactorForDistance(originalDistanceCalibrated, userDistance);

            boolean validRecalibration = originalDistanceCalibrated != DEFAULT_OLD_DISTANCE_VALUE &&
                                         batelliCalibrationService.isMeasuredDistanceValid(originalDistanceCalibrated * 1000f) &&
                                         batelliCalibrationService.isCalibrationFactorValid(newCalibrationFactor);

            summarySCCalibrationView.setCalibrationListener(this);
            summarySCCalibrationView.setEnabled(validRecalibration);
            summarySCCalibrationView.enableRecalibrationSwitch(validRecalibration);

            if(validRecalibration)
            {
                summarySCCalibrationView.setSwitchChecked(isCalibrationSwitchON);
            }
        }
        // Full width, height fitted to content, appended after the rows already added.
        dataContainer.addView(summarySCCalibrationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addDuration(WorkoutStatistics stats, Resources res)
    {

        // Without statistics no duration row is added at all, whereas missing distance data still
        // adds a row showing noData.
        if (stats != null)
        {
            String time = UnitFormatter.formatDuration(stats.getTotalWorkoutDurationSecs());
            addItem(time, null, res.getString(R.string.settings_metrics_duration));
        }
    }

    private void addDistance(WorkoutStatistics stats, CompletedWorkout completedWorkout, Resources res)
    {
        if (stats != null)
        {
            if (completedWorkout.hasDistance())
            {
                // The stored calibration factor is used by default; coming from the end-workout
                // screen, the workout's own distance calibration factor replaces it. addPace picks
                // its factor the same way.
                float factor = WorkoutUtils.getCalibrationFactor(completedWorkout);
                if(userComesFromEndWorkoutScreen)
                {
                    factor = completedWorkout.getWorkoutDistanceCalibrationFactor();
                }
                String distance =
                    WorkoutUtils.getFormattedDistance(stats, isDistanceMetric, factor);
                addItem(distance, distanceUnit, res.getString(R.string.settings_metrics_distance),
                    DialogEntryType.DATA_TYPE_DISTANCE);
            }
            else
            {
                // Still typed as distance, so it can be editable even with no value shown.
                addItem(noData, null, res.getString(R.string.settings_metrics_distance),
                    DialogEntryType.DATA_TYPE_DISTANCE);
            }
        }
    }

    private void addPace(WorkoutStatistics stats, Resources res)
    {
        if(stats != null)
        {
            float factor = WorkoutUtils.getCalibrationFactor(completedWorkout);
            if(userComesFromEndWorkoutScreen)
            {
                factor = completedWorkout.getWorkoutDistanceCalibrationFactor();
            }
            // Speed is shown whenever isSpeedWorkout is set, without a hasAvgPace-style check;
            // pace falls back to noData when the workout has none.
            if (!isSpeedWorkout)
            {
                if (completedWorkout.hasAvgPace())
                {
                    String avgPace = stats.toStringTotalAvgPace(isDistanceMetric, factor, false);
                    // Pace and speed rows carry no entry type, so they are never editable or
                    // tagged.
                    addItem(avgPace, paceUnit, res.getString(R.string.settings_metrics_avg_pace), valueTextSizeSmall);
                }
                else
                {
                    addItem(noData, null, res.getString(R.string.settings_metrics_avg_pace), valueTextSizeSmall);
                }
            }
            else
            {
                String avgSpeed = stats.toStringTotalAvgSpeed(isDistanceMetric, factor, true);
                addItem(avgSpeed, speedUnit, res.getString(R.string.settings_metrics_avg_speed), valueTextSizeSmall);
            }
        }
    }

    private void addWeightLifted(CompletedWorkout completedWorkout, Resources res)
    {
        String weightUnitString = res.getString(R.string.settings_metrics_weight_lifted);
        String weightString = WorkoutUtils.getWeights(isWeightMetric, completedWorkout);
        // TextUtils.isEmpty treats null and "" alike, so either shows noData.
        weightString = TextUtils.isEmpty(weightString) ? noData : weightString;
        // The unit is passed even with noData, which is what makes addItem tag this row with the
        // weight unit.
        addItem(weightString, weightUnit, weightUnitString);
    }

    private void addHeartRate(CompletedWorkout completedWorkout, Resources res)
    {
        String avgHeartRateString;

        int avgHeartrate = completedWorkout.getAvgHeartRate();
        // Zero or negative values show noData without a unit; the row keeps its heart rate type
        // and may still be editable.
        if (avgHeartrate > 0)
        {
            avgHeartRateString = String.valueOf(avgHeartrate);
            addItem(avgHeartRateString, heartRateUnit, res.getString(R.string.settings_metrics_avg_heart_rate),
                valueTextSizeSmall, DialogEntryType.DATA_TYPE_HEARTRATE);
        }
        else
        {
            avgHeartRateString = noData;
            addItem(avgHeartRateString, null, res.getString(R.string.settings_metrics_avg_heart_rate),
                valueTextSizeSmall, DialogEntryType.DATA_TYPE_HEARTRATE);
        }
        
    }

    private void addCalories(WorkoutStatistics stats, CompletedWorkout completedWorkout, Resources res)
    {
        if (stats != null)
        {
            // Missing calories show noData; the row stays typed so it may still be made editable.
            if (completedWorkout.hasCalories())
            {
                String calories = stats.toStringTotalCalories();
                addItem(calories, caloriesUnit, res.getString(R.string.settings_metrics_calories), valueTextSizeSmall,
                    DialogEntryType.DATA_TYPE_CALORIES);
            }
            else
            {
                addItem(noData, null, res.getString(R.string.settings_metrics_calories), valueTextSizeSmall,
                    DialogEntryType.DATA_TYPE_CALORIES);
            }
        }
    }

    private void addStrideRate(CompletedWorkout completedWorkout, Resources res)
    {
        String avgStrideRateString;
        int avgStrideRate = completedWorkout.getAvgStrideRate();
        String avgUnitString = res.getString(R.string.settings_metrics_avg_stride_rate);
        // Same rule as heart rate: only positive rates are shown, with the steps-per-minute unit.
        if (avgStrideRate > 0)
        {
            avgStrideRateString = String.valueOf(avgStrideRate);
            addItem(avgStrideRateString, strideUnit, avgUnitString, valueTextSizeSmall,
                DialogEntryType.DATA_TYPE_STRIDE);
        }
        else
        {
            avgStrideRateString = noData;
            addItem(avgStrideRateString, null, avgUnitString, valueTextSizeSmall, DialogEntryType.DATA_TYPE_STRIDE);
        }
    }

    /**
     * All addItem overloads end in the five-argument version, filling in the big text size or a
     * null entry type.
     */
    private void addItem(String data, String units, String desc)
    {
        addItem(data, units, desc, valueTextSizeBig, null);
    }

    private void addItem(String data, String units, String desc, DialogEntryType dialogEntryType)
    {
        addItem(data, units, desc, valueTextSizeBig, dialogEntryType);
    }

    private void addItem(String data, String units, String desc, float valueTextSize)
    {
        addItem(data, units, desc, valueTextSize, null);
    }

    private void addItem(String data, String units, String desc, float valueTextSize,
        DialogEntryType dialogEntryType)
    {
        WorkoutSummaryStatsDataItemView v = new WorkoutSummaryStatsDataItemView(getContext());
        v.setData(data, units, desc, valueTextSize);

        // A null entry type is never editable; otherwise the fields helper decides per type.
        boolean isEditable = checkEditable(dialogEntryType);
        v.setDataItemEditable(isEditable);

        if (dialogEntryType != null)
        {
            // Tag and id both hold the type's integer; onEditModeChange reads the tag back as an
            // Integer to recover the type.
            v.setTag(dialogEntryType.getType());
            v.setId(dialogEntryType.getType());
            v.setDataEditable(isEditable, dialogEntryType.getInputType());

            boolean isDistance =
                (dialogEntryType == DialogEntryType.DATA_TYPE_DISTANCE || dialogEntryType == DialogEntryType.DATA_TYPE_DISTANCE_WITH_CALIBRATION);
            // Distance types get the six-character limit; other types pass -1.
            v.setMinMaxInputValue(dialogEntryType.getMin(), dialogEntryType.getMax(), isDistance ? DISTANCE_MAX_CHARS
                : -1);
        }
        else if (!TextUtils.isEmpty(units) && units.equals(weightUnit))
        {
            v.setTag(weightUnit);
        }

        dataContainer.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only editable rows get the click listener, so onClick always receives one of these item
        // views.
        if (isEditable)
        {
            v.setOnClickListener(this);
        }
    }

    /**
     * Maps four entry types to the helper's checks; any other type, including
     * DATA_TYPE_DISTANCE_WITH_CALIBRATION, yields false.
     */
    private boolean checkEditable(DialogEntryType dialogEntryType)
    {
        boolean isEditable = false;

        if (dialogEntryType != null)
        {
            switch (dialogEntryType)
            {
                case DATA_TYPE_DISTANCE:
                    isEditable = fieldsEditHelper.isDistanceEditable();
                    break;
                case DATA_TYPE_HEARTRATE:
                    isEditable = fieldsEditHelper.isHeartRateEditable();
                    break;
                case DATA_TYPE_STRIDE:
                    isEditable = fieldsEditHelper.isStrideRateEditable();
                    break;
                case DATA_TYPE_CALORIES:
                    isEditable = fieldsEditHelper.isCaloriesEditable();
                    break;
                default:
                    break;
            }
        }
        return isEditable;
    }

    @Override
    public void onClick(View v)
    {
        // The cast holds because addItem registers this listener only on item views.
        WorkoutSummaryStatsDataItemView enabledView = (WorkoutSummaryStatsDataItemView) v;
        editModeEnabled = true;
        editModeEnabledView = enabledView;
        enabledView.enableEditMode(true);
        // Registering here makes the row report its exit from edit mode through onEditModeChange.
        enabledView.setEditableModeListener(this);

        // Lock orientation while editing
        if (workoutSummaryListener != null)
        {
            workoutSummaryListener.lockOrientation(true);
        }
    }

    @Override
    public void onEditModeChange(boolean enabled, View v)
    {
        editModeEnabled = enabled;
        editModeEnabledView = (WorkoutSummaryStatsDataItemView) v;
        // Entering edit mode only records state; data is sent only on exit and only when a
        // listener is set.
        if (!enabled && workoutSummaryListener != null)
        {
            int dialogEntryTypeInt = ((Integer) v.getTag()).intValue();
            DialogEntryType dialogEntryType = DialogEntryType.valueOf(dialogEntryTypeInt);
            Intent data = new Intent();
            data.putExtra("DialogEntryType", dialogEntryType);
            switch (dialogEntryType)
            {
                case DATA_TYPE_DISTANCE:
                case DATA_TYPE_DISTANCE_WITH_CALIBRATION:
                    // Distance goes out as a float; heart rate, calories and stride as ints; any
                    // other type sends only the type extra.
                    data.putExtra("DialogEntryValue", editModeEnabledView.getFloatValue());
                    break;
                case DATA_TYPE_HEARTRATE:
                case DATA_TYPE_CALORIES:
                case DATA_TYPE_STRIDE:
                    data.putExtra("DialogEntryValue", editModeEnabledView.getIntValue());
                    break;
                default:
                    break;
            }
            workoutSummaryListener.handleCompletedWorkoutDataChange(data);
            // Orientation is unlocked after the change is handed over, pairing with the lock set
            // in onClick.
            workoutSummaryListener.lockOrientation(false);
        }
    }

    /**
     * Returns true only when a row is in edit mode and the touch, truncated to int coordinates, is
     * not handled inside that row; before any edit it returns false.
     */
    public boolean handleDispatchTouchEvent(MotionEvent ev)
    {
        return (editModeEnabled && editModeEnabledView != null && !editModeEnabledView.handleInsideTouch(
            (int) ev.getX(), (int) ev.getY()));
    }

    @Override
    public void notifyCalibrationForStride(boolean enableCalibration) {
        // Called by the calibration row when its switch changes.
        this.enableCalibrationForStride = enableCalibration;
        
    }

    public boolean isCalibrationEnabled(){
        return enableCalibrationForStride;
    }

    /**
     * Divides the captured distance by the calibration factor, e.g. 5.5 with factor 1.1 gives 5.0;
     * before capture the numerator is the -1 sentinel.
     */
    public float getOriginalDistanceInKm()
    {
        return originalDistanceCalibrated / WorkoutUtils.getCalibrationFactor(completedWorkout) ;
    }

	/**
	 * All three must match: activity OTHER, device BATELLI and workout type FREE.
	 */
	private boolean isBatelliGymWorkout() {
		return completedWorkout.getActivityTypeId() == ActivityTypeId.OTHER.getId()
				    && completedWorkout.getDeviceId() == DeviceType.BATELLI.getId()
				    && completedWorkout.getWorkoutType() == WorkoutType.FREE;
	}
}
