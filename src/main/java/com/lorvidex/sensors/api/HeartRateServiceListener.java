/*
 * Callback that receives each decoded heart-rate measurement from HeartRateService.
 */
package com.lorvidex.sensors.api;

public interface HeartRateServiceListener {
    void onHearRateChanged(HeartRateMeasurementData data);
}
