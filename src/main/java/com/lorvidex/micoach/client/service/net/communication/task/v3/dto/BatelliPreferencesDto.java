/*
 * Converts watch preferences between the BatelliPreferences domain object and this
 * request/response body. toBatelliPreferenceDto fills this object from a domain object plus two
 * caller-supplied flags. toBatelliPreference builds a fresh domain object from the fields held
 * here. The setters return this, so calls can be chained.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BatelliPreferencesDto extends OpenApiV3Request implements OpenApiV3Response {

    private List<Metric> screenCustomization;
    private BatelliPreferencesUserSettingsDto userSettings;
    /**
     * Gson reads and writes this field under the JSON name activity_tracking, while the other
     * fields keep their Java names; it is a Boolean so a missing JSON value stays null.
     */
    @SerializedName("activity_tracking")
    private Boolean activityTracking;

    /**
     * The aw and isActivityTracking values come from the caller, not from batelliPreferences; each
     * call also replaces userSettings with a new object.
     */
    public void toBatelliPreferenceDto(BatelliPreferences batelliPreferences, boolean aw,
            boolean isActivityTracking) {
        // Copying into a new ArrayList keeps later edits to this list out of the domain object's
        // metric list.
        setScreenCustomization(new ArrayList<Metric>(batelliPreferences.getDisplayedMetrics()));
        userSettings = new BatelliPreferencesUserSettingsDto();
        userSettings.setEnableMetricsNameScreen(batelliPreferences.isEnableMetricsNameScreen());
        userSettings.setLockWatchView(batelliPreferences.isLockWatchView());
        userSettings.setManualSplitMode(batelliPreferences.getManualSplitMode());
        userSettings.setTimeFormat(batelliPreferences.getTimeFormat());
        userSettings.setEnableAW(aw);
        setActivityTracking(isActivityTracking);
    }

    public BatelliPreferences toBatelliPreference() {
        BatelliPreferences batelliPreferences = new BatelliPreferences();
        // Both screenCustomization and userSettings must be set, for example by Gson, or this
        // method throws NullPointerException.
        batelliPreferences.setDisplayedMetrics(new ArrayList<Metric>(screenCustomization));
        batelliPreferences.setEnableMetricsNameScreen(userSettings.isEnableMetricsNameScreen());
        batelliPreferences.setLockWatchView(userSettings.isLockWatchView());
        batelliPreferences.setManualSplitMode(userSettings.getManualSplitMode());
        batelliPreferences.setTimeFormat(userSettings.getTimeFormat());
        // A null value, meaning the field was absent from the JSON, is read as true.
        batelliPreferences.setActivityTracking(isActivityTracking() == null ? true : isActivityTracking());
        return batelliPreferences;
    }

    public List<Metric> getScreenCustomization() {
        return screenCustomization;
    }

    public BatelliPreferencesDto setScreenCustomization(List<Metric> screenCustomization) {
        this.screenCustomization = screenCustomization;
        return this;
    }

    public BatelliPreferencesUserSettingsDto getUserSettings() {
        return userSettings;
    }

    public BatelliPreferencesDto setUserSettings(BatelliPreferencesUserSettingsDto userSettings) {
        this.userSettings = userSettings;
        return this;
    }

    public Boolean isActivityTracking() {
        return activityTracking;
    }

    /**
     * This takes a primitive boolean, so the setter can never store null; only Gson
     * deserialization leaves the field null.
     */
    public BatelliPreferencesDto setActivityTracking(boolean activityTracking) {
        this.activityTracking = activityTracking;
        return this;
    }
}
