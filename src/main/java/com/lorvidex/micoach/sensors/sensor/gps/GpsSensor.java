package com.lorvidex.micoach.sensors.sensor.gps;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * A sensor that provides locations.
 */
public interface GpsSensor extends Sensor {
}
