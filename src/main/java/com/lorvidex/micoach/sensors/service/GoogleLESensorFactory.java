package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.sensors.api.btle.ScanEvent;

/**
 * Class responsible for sensor instance creation from scan events
 */
public interface GoogleLESensorFactory
{
    /**
     * Create sensor instance
     * 
     * @param event
     *            scan event
     * @param serviceId
     *            id of the service
     * @return new Sensor instance
     */
    Sensor create(ScanEvent event, int serviceId);
}
