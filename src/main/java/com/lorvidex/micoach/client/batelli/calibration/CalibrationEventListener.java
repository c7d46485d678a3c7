/*
 * Receives the outcome of a Batelli calibration: the saved calibration on success or an error code
 * on failure, each with its sensor.
 */
package com.lorvidex.micoach.client.batelli.calibration;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface CalibrationEventListener
{
    void onSuccess(Sensor sensor, StrideSensorCalibrationPreference.Calibration calibration);

    void onError(Sensor sensor, BatelliCalibrationError error);
}
