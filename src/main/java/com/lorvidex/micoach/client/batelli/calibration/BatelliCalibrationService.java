package com.lorvidex.micoach.client.batelli.calibration;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface BatelliCalibrationService {

    /**
     * Set this before stopCalibrationService, which calls the listener on failure without checking
     * it for null.
     */
    public abstract void setCalibrationEventListener(
            CalibrationEventListener calibrationEventListener);
    
    /**
     * Starts calibration take data from Batelli and compute the new one.
     */
    public abstract void startCalibrationService(boolean useLastWorkout);

    /**
     * Stops calibration, computes the new calibration factor, sets it on the
     *  workout and saves it for Batelli.
     */
    public abstract void stopCalibrationService(CompletedWorkout completedWorkoutFromDB);
    
    /**
     * Resets all variables to zero;
     */
    public abstract void resetCalibrationService();
    
    public abstract void perisistChanges(CompletedWorkout completedWorkoutFromDB);


    /**
     * calibrates old workout according with this distance.
     * calibrates also device according to passed value
     */
    public abstract void manualCalibration(float fsCalibratedDistanceInKm, float gpsDistanceInKm, Sensor sensor, CompletedWorkout completedWorkoutFromDB,
            boolean calibrateDevice);
    
    /**
     * reccomputes calibration factor on old workout according with this distance.
     * calibrates also device with calibration factor previously computed
     */
    public abstract void manualRawCalibration(float gpsDistanceInKm, Sensor sensor, CompletedWorkout completedWorkoutFromDB,
            boolean calibrateDevice);

    /**
     * Check whether originalDistanceCalibrated is acceptable for calibration
     * @param originalDistanceCalibrated
     * @return True if the distance is acceptable
     */
    public abstract boolean isMeasuredDistanceValid(float originalDistanceCalibrated);
    
    /**
     * Check whether factor is a valid calibration factor for automatic calibration
     * @param factor
     * @return true if the factor is valid for calibration
     */
    public abstract boolean isCalibrationFactorValid(float factor);
    
    /**
     * Gives the factor that maps batteliDistanceInKm onto newDistanceInKm, scaled by the stored
     * factor. It is 0 when either distance is 0.
     */
    public abstract float computeCalibrationFactorForDistance(float batteliDistanceInKm, float newDistanceInKm);

    /**
     * Same as computeCalibrationFactorForDistance, but measured against the raw stride distance
     * summed since the last reset.
     */
    public abstract float computeRawCalibrationFactorForDistance(float newDistanceInKm);
}
