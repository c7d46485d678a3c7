/*
 * Groups five watch display settings that BatelliPreferencesDto nests under its userSettings
 * field. Each setter returns this so calls can be chained. The boolean fields default to false and
 * the two enum fields to null until set.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

public class BatelliPreferencesUserSettingsDto {

    private TimeFormat timeFormat;
    private boolean lockWatchView;
    private boolean enableMetricsNameScreen;
    /**
     * This is copied to and from the domain object's manual split mode in BatelliPreferencesDto;
     * null is passed through unchanged.
     */
    private LapMarkerUnits manualSplitMode;
    /**
     * BatelliPreferencesDto.toBatelliPreferenceDto fills this from its aw argument, but
     * toBatelliPreference does not read it back.
     */
    private boolean enableAW;

    public TimeFormat getTimeFormat() {
        return timeFormat;
    }

    public BatelliPreferencesUserSettingsDto setTimeFormat(TimeFormat timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public boolean isLockWatchView() {
        return lockWatchView;
    }

    public BatelliPreferencesUserSettingsDto setLockWatchView(boolean lockWatchView) {
        this.lockWatchView = lockWatchView;
        return this;
    }

    public boolean isEnableMetricsNameScreen() {
        return enableMetricsNameScreen;
    }

    public BatelliPreferencesUserSettingsDto setEnableMetricsNameScreen(boolean enableMetricsNameScreen) {
        this.enableMetricsNameScreen = enableMetricsNameScreen;
        return this;
    }

    public LapMarkerUnits getManualSplitMode() {
        return manualSplitMode;
    }

    public BatelliPreferencesUserSettingsDto setManualSplitMode(LapMarkerUnits manualSplitMode) {
        this.manualSplitMode = manualSplitMode;
        return this;
    }

    public boolean isEnableAW() {
        return enableAW;
    }

    public BatelliPreferencesUserSettingsDto setEnableAW(boolean enableAW) {
        this.enableAW = enableAW;
        return this;
    }
}
