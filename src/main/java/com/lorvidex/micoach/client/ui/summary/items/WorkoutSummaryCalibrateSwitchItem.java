/*
 * A summary switch for a calibration option that keeps itself disabled and unchecked whenever no
 * calibration factor can be found for the workout. The check runs once after the first bind and
 * again each time the observed value passed in as onDistanceFocusChanged becomes false. Each run
 * is posted to a Handler and, when no factor is found, writes false both to the switch and to the
 * shared value object.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.os.Handler;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

/**
 * Calibration switch that is disabled and unchecked when no calibration factor is available for the workout.
 */
public class WorkoutSummaryCalibrateSwitchItem extends WorkoutSummarySimpleSwitchItem implements ObservableMutableObject.ValueChangedListener<Boolean> {

    private final BatelliCalibrationService batelliCalibrationService;
    private final StrideSensorCalibrationHelper strideSensorCalibrationHelper;
    /**
     * Read once in the constructor, so a later change to the distance unit preference is not seen
     * by this item.
     */
    private final boolean isDistanceMetric;
    private final @CalibrationItemType
    int calibrationItemType;

    private boolean firstViewBind = true;

    public WorkoutSummaryCalibrateSwitchItem(CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
                                             ObservableMutableObject<Boolean> value, @StringRes int titleAffirmative,
                                             @StringRes int titleNegative, @StringRes int subtitle,
                                             LocalSettingsService localSettingsService,
                                             StrideSensorCalibrationHelper strideSensorCalibrationHelper,
                                             BatelliCalibrationService batelliCalibrationService,
                                             @CalibrationItemType int calibrationItemType,
                                             ObservableMutableObject<Boolean> onDistanceFocusChanged) {
        super(workout, dataWrapper, value, titleAffirmative, titleNegative, subtitle);
        this.strideSensorCalibrationHelper = strideSensorCalibrationHelper;
        this.batelliCalibrationService = batelliCalibrationService;
        this.calibrationItemType = calibrationItemType;

        this.isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        onDistanceFocusChanged.addOnValueChangedListener(this);
    }

    /**
     * Values accepted for calibrationItemType, which is passed unchanged to
     * WorkoutUtils.getCalibrationFactor.
     */
    public @interface CalibrationItemType {

        int BATELLI = 1;
        int STRIDE = 2;
    }

    @Override
    public void onMutableValueChanged(ObservableMutableObject<Boolean> booleanObservableMutableObject, Boolean value) {
        // Only a false value triggers revalidation; a true value is ignored.
        if (!value) {
            validateSwitch();
        }
    }

    @Override
    protected void onBindViewHolderEx(SwitchViewHolder holder, int position) {
        super.onBindViewHolderEx(holder, position);

        // Validation runs on the first bind only; later rebinds do not repeat the check.
        if (firstViewBind) {
            firstViewBind = false;
            validateSwitch();
        }
    }

    public void validateSwitch() {
        // new Handler() uses the calling thread's Looper, so this must be called on a thread that
        // has one; posting defers the check until the current bind or value-change callback has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // When the factor comes back as -1.0f the switch is unchecked, the shared value is
                // set to false and the switch is disabled; any other factor only re-enables it and
                // leaves the checked state alone.
                if (WorkoutUtils.getCalibrationFactor(dataWrapper, isDistanceMetric, calibrationItemType, batelliCalibrationService, strideSensorCalibrationHelper, workout) == -1.0f) {
                    setChecked(false);
                    value.set(false);

                    setEnabledSwitch(false);
                } else {
                    setEnabledSwitch(true);
                }
            }
        });
    }
}
