package com.lorvidex.sensors.api;

/**
 * Its the callback of the Runner service when it receive incoming information about the
 * running activity.
 * 
 */
public interface RunningSpeedAndCadenceServiceListener {

    /**
     * Raised every time we receive a new mesurement of some value. It contains all the possible
     * values in it and it must be processed to determine what values had been changed.
     */
    void onDataChanged(RunningSpeedAndCadenceMeasurementData runningSpeedAndCadenceMeasurement);
}
