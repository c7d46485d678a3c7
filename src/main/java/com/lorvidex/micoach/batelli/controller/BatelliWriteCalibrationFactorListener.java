package com.lorvidex.micoach.batelli.controller;

/**
 * Callback of BatelliController.writeCalibrationFactor.
 */
public interface BatelliWriteCalibrationFactorListener {

    /**
     * @param success whether the calibration factor was written to the device
     */
    void onWriteCalibrationFactorFinish(boolean success);
}
