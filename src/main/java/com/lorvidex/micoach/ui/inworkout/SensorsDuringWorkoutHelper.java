package com.lorvidex.micoach.ui.inworkout;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.google.inject.Inject;

/**
 * Reads and writes which sensors take part in the next workout, kept in the local settings.
 */
public class SensorsDuringWorkoutHelper {

    private final LocalSettingsService localSettingsService;

    @Inject
    public SensorsDuringWorkoutHelper(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    public void setSensorEnabledForWorkout(SensorSettingsType type, boolean enabled) {
        switch (type) {
            case GPS:
                localSettingsService.setGPSEnabledForWorkout(enabled);
                break;
            case HEART_RATE:
                localSettingsService.setHRMEnabledForWorkout(enabled);
                break;
            case STRIDE_RATE:
                localSettingsService.setSDMEnabledForWorkout(enabled);
                break;
            case FIT_SMART:
                localSettingsService.setBatelliDualModeEnabledForWorkout(enabled);
                break;
            default:
                break;
        }
    }

    /**
     * Whether the user has the sensor switched on for workouts. GPS and stride also need an
     * activity type that uses them; the wristband counts as off while it is disabled for the
     * current workout only.
     */
    public boolean isSensorEnabled(SensorSettingsType type) {
        switch (type) {
            case GPS:
                return localSettingsService.isGPSEnabledForWorkout();
            case HEART_RATE:
                return localSettingsService.isHRMEnabledForWorkout();
            case STRIDE_RATE:
                return localSettingsService.isSDMEnabledForWorkout();
            case FIT_SMART:
                return localSettingsService.isBatelliDualModeEnabledForWorkout()
                        && !localSettingsService.isFSTemporaryDisabled();
            default:
                return false;
        }
    }

    /**
     * Whether the selected activity type can use the sensor at all. Only GPS and stride depend on
     * the activity type.
     */
    public boolean isSensorEnabledForActivityType(SensorSettingsType type) {
        switch (type) {
            case GPS:
                return localSettingsService.isGPSEnabledForActivityType();
            case STRIDE_RATE:
                return localSettingsService.isSDMEnabledForActivityType();
            default:
                return true;
        }
    }

    /**
     * Switches a sensor off for the current workout only; reEnableAllTemporaryDisabledSensors
     * switches it back. Only the wristband has such a setting.
     */
    public void temporaryDisable(SensorSettingsType type) {
        if (type == SensorSettingsType.FIT_SMART) {
            localSettingsService.seFSTemporaryDisabled(true);
        }
    }

    public void reEnableAllTemporaryDisabledSensors() {
        localSettingsService.reEnableTemporaryDisabledSensors();
    }
}
