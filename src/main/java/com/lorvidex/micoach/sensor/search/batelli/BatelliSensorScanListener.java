/*
 * Sensor scan listener with an extra call to stop listening.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import com.lorvidex.sensors.api.btle.SensorScanListener;

public interface BatelliSensorScanListener extends SensorScanListener {

    void stopListener();
}
