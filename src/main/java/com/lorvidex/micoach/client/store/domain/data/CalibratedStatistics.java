package com.lorvidex.micoach.client.store.domain.data;

/**
 * Workout statistics whose distance based values are scaled by a calibration factor.
 */
public interface CalibratedStatistics {

    void setCalibrationFactor(float factor);

    float getCalibrationFactor();

    float getDistance(boolean metric);

    float getAvgSpeed(boolean metric);

    float getAvgPace(boolean metric);

    float getPace(boolean metric);

    float getSpeed(boolean metric);
}
