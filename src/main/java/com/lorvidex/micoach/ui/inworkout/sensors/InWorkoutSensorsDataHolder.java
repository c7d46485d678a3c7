package com.lorvidex.micoach.ui.inworkout.sensors;

import android.support.annotation.NonNull;

/**
 * Helper object for passing required data when presenting different sensor state views
 */
public class InWorkoutSensorsDataHolder {

    @NonNull
    private final InWorkoutSensorsMode sensorsMode;
    /**
     * Defaults to false. Only the Fit Smart view reads it, and only when the mode is not
     * FIT_SMART_ALL_SET.
     */
    private boolean showGoWithout;

    public InWorkoutSensorsDataHolder(InWorkoutSensorsMode sensorsMode) {
        this.sensorsMode = sensorsMode;
    }

    @NonNull
    public InWorkoutSensorsMode getSensorsMode() {
        return sensorsMode;
    }
    
    public void setShowGoWithout(boolean showGoWithout) {
        this.showGoWithout = showGoWithout;
    }
    
    public boolean showGoWithout() {
        return showGoWithout;
    }
}
