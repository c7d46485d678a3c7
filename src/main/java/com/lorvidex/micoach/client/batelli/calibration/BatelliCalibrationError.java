/*
 * Error codes that calibration reports to CalibrationEventListener.onError.
 */
package com.lorvidex.micoach.client.batelli.calibration;

public enum BatelliCalibrationError
{
    INVALID_CALIBRATION_FACTOR;
}
