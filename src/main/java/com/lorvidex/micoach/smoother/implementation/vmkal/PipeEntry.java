/*
 * Carries one GPS reading through the smoothing pipeline as a mutable record: the raw reading,
 * plus fields that filters fill in later, such as the smoothed reading, deltas, speeds, stopped
 * state and a debug note. VmKalSmoother wraps each reading in one and hands it to each filter
 * together with the previous entry. VmKalResults then copies the smoothed reading and speeds out
 * of it. Nothing is checked or computed here, and each field stays zero or null until its setter
 * runs.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;

/**
 * Pipe entry is a package of all available information that can be presented to the processing filters.
 *
 */
public class PipeEntry {

    private GpsReading rawReading;
    /**
     * Null until a filter sets it, and VmKalSmoother runs the position smoother only while it is
     * still null.
     */
    private GpsReading smoothedReading;
    private long timeDelta;
    
    private int periodDelta;
    private long rawDistanceDelta;
    private int rawSpeed;
    private int rawAcceleration;
    private int smoothedSpeed;
    
    private String debugMessage;
    
    /**
     * Null until a filter sets it; VmKalSmoother.isSpeedStopped reads null as not stopped.
     */
    private StoppedState stoppedState;

    /**
     * This form backs VmKalSmoother.EMPTY, and because equals is not overridden, that sentinel is
     * matched by identity only.
     */
    public PipeEntry() {
        
    }
    
    public PipeEntry(GpsReading rawReading) {
        setRawReading(rawReading);
    }


    public GpsReading getRawReading() {
        return rawReading;
    }

    public void setRawReading(GpsReading rawReading) {
        this.rawReading = rawReading;
    }

    public GpsReading getSmoothedReading() {
        return smoothedReading;
    }

    public void setSmoothedReading(GpsReading smoothedReading) {
        this.smoothedReading = smoothedReading;
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public void setTimeDelta(long timeElapsed) {
        this.timeDelta = timeElapsed;
    }

    public int getPeriodDelta() {
        return periodDelta;
    }

    public void setPeriodDelta(int periodDelta) {
        this.periodDelta = periodDelta;
    }

    public long getRawDistanceDelta() {
        return rawDistanceDelta;
    }

    public void setRawDistanceDelta(long rawDistanceDelta) {
        this.rawDistanceDelta = rawDistanceDelta;
    }

    public int getRawSpeed() {
        return rawSpeed;
    }

    public void setRawSpeed(int rawSpeed) {
        this.rawSpeed = rawSpeed;
    }

    public int getRawAcceleration() {
        return rawAcceleration;
    }

    public void setRawAcceleration(int rawAcceleration) {
        this.rawAcceleration = rawAcceleration;
    }

    public int getSmoothedSpeed() {
        return smoothedSpeed;
    }

    public void setSmoothedSpeed(int currentSpeedEstimation) {
        this.smoothedSpeed = currentSpeedEstimation;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    public StoppedState getStoppedState() {
        return stoppedState;
    }

    public void setStoppedState(StoppedState stoppedState) {
        this.stoppedState = stoppedState;
    }

    @Override
    public String toString() {
        // Written to VmKalSmoother's debug log for each submitted entry.
        return "PipeEntry [rawReading=" + rawReading + ", smoothedReading=" + smoothedReading + ", timeDelta="
                + timeDelta + ", periodDelta=" + periodDelta + ", rawDistanceDelta=" + rawDistanceDelta + ", rawSpeed="
                + rawSpeed + ", rawAcceleration=" + rawAcceleration + ", smoothedSpeed=" + smoothedSpeed
                + ", debugMessage=" + debugMessage + ", stoppedState=" + stoppedState + "]";
    }


    
}
