package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * Sensor service for location sensors. Location fixes go out as
 * {@link com.lorvidex.micoach.sensors.sensor.ProvidedService#LOCATION} data.
 */
public interface GpsSensorService extends SensorService {
}
