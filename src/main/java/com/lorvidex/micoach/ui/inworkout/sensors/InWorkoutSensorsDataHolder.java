/*
 * Carries what the sensor state views read: a mode fixed at construction, plus mutable flags and a
 * sensor list set afterwards.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper object for passing required data when presenting different sensor state views
 */
public class InWorkoutSensorsDataHolder {

    @NonNull
    private final InWorkoutSensorsMode sensorsMode;
    /**
     * Read by InWorkoutFitsmartStatesView to choose the go-without layout for modes other than
     * FIT_SMART_ALL_SET; defaults to false.
     */
    private boolean showGoWithout;

    /**
     * State of each searched sensor, for the searching-for-sensors views.
     */
    private List<SensorItem> sensorItemList = new ArrayList<SensorItem>();

    private boolean goodToGo;

    private boolean hasFitSmart;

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

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * holder. It starts empty and stays non-null unless the setter is passed null.
     */
    public List<SensorItem> getSensorItemList() {
        return sensorItemList;
    }

    public void setSensorItemList(List<SensorItem> sensorItemList) {
        this.sensorItemList = sensorItemList;
    }

    public boolean isGoodToGo() {
        return goodToGo;
    }

    public void setGoodToGo(boolean goodToGo) {
        this.goodToGo = goodToGo;
    }

    public boolean isHasFitSmart() {
        return hasFitSmart;
    }

    public void setHasFitSmart(boolean hasFitSmart) {
        this.hasFitSmart = hasFitSmart;
    }
}
