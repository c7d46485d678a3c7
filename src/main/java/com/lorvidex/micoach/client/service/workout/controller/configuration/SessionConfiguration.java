/*
 * Holds one workout session's options as mutable flags and references set through plain setters.
 * Two getters derive their result instead of returning the field. The sensor configuration getter
 * falls back to a fresh all-false instance when none was set. The dual-mode getter reports true
 * only when its own flag is set and that sensor configuration also reports the device found.
 */
package com.lorvidex.micoach.client.service.workout.controller.configuration;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

/**
 * POJO holding session configuration.
 * 
 */
public class SessionConfiguration {

    private boolean plannedForToday;
    private boolean hrm;
    private boolean gps;
    private boolean sdm;
    private boolean batelliDualMode;
    private boolean assessment;
    private boolean remoteStarted;
    /**
     * Defaults to zero when never set, and no range is checked here.
     */
    private int manualActivityTypeId;

    private CompletedWorkout replaySource;

    private BatelliPreferences batelliPreferences;

    private SensorConfiguration sensorConfiguration;

    public boolean isHrm() {
        return hrm;
    }

    public void setHrm(boolean hrm) {
        this.hrm = hrm;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isPlannedForToday() {
        return plannedForToday;
    }

    public void setPlannedForToday(boolean plannedForToday) {
        this.plannedForToday = plannedForToday;
    }

    public CompletedWorkout getReplaySource() {
        return replaySource;
    }

    public void setReplaySource(CompletedWorkout replaySource) {
        this.replaySource = replaySource;
    }

    public boolean isSdm() {
        return sdm;
    }

    public void setSdm(boolean sdm) {
        this.sdm = sdm;
    }

    public boolean isBatelliDualMode() {
        // Example: with the flag set to true and no sensor configuration set, this returns false,
        // because the fallback instance reports the device not found, so setting the flag alone is
        // never enough.
        return batelliDualMode && getSensorConfiguration().isBatelliFound();
    }

    public void setBatelliDualMode(boolean batelliDualMode) {
        this.batelliDualMode = batelliDualMode;
    }

    public boolean isAssessment() {
        return assessment;
    }

    public void setAssessment(boolean assessment) {
        this.assessment = assessment;
    }

    public boolean isRemoteStarted() {
        return remoteStarted;
    }

    public void setRemoteStarted(boolean remoteStarted) {
        this.remoteStarted = remoteStarted;
    }

    public BatelliPreferences getBatelliPreferences() {
        return batelliPreferences;
    }

    public void setBatelliPreferences(BatelliPreferences batelliPreferences) {
        this.batelliPreferences = batelliPreferences;
    }

    public int getManualActivityTypeId() {
        return manualActivityTypeId;
    }

    public void setManualActivityTypeId(int manualActivityTypeId) {
        this.manualActivityTypeId = manualActivityTypeId;
    }

    public SensorConfiguration getSensorConfiguration() {
        // The fallback instance is created anew on each call and never stored, so setters called
        // on it are lost; a configuration must be set for its flags to persist.
        return sensorConfiguration != null ? sensorConfiguration : new SensorConfiguration();
    }

    public void setSensorConfiguration(SensorConfiguration sensorConfiguration) {
        this.sensorConfiguration = sensorConfiguration;
    }
}
