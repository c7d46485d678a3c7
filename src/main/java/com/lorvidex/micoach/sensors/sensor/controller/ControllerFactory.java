package com.lorvidex.micoach.sensors.sensor.controller;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Creates the controller that runs a service of a sensor.
 */
public interface ControllerFactory {

    /**
     * @param providedService the service to run
     * @param sensor the sensor to run it on
     * @return the controller, or <code>null</code> if the sensor cannot run that service
     */
    SensorController createController(ProvidedService providedService, Sensor sensor);
}
