/*
 * A callback that receives each ScanEvent reported for a found sensor.
 */
package com.lorvidex.sensors.api.btle;

public interface SensorScanListener {
  void onSensorFound(ScanEvent scanEvent);
}
