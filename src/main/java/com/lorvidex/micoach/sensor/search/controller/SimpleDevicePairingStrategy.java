package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Pairing of sensors that need no exchange with the device (heart rate monitors, speed cells): the
 * sensor is stored as the one used for its main service.
 */
public class SimpleDevicePairingStrategy implements DevicePairingStrategy {

    private final SensorDatabase database;

    private final OnPairListener listener;

    public SimpleDevicePairingStrategy(SensorDatabase database, OnPairListener listener) {
        this.database = database;
        this.listener = listener;
    }

    /**
     * Fails when the sensor does not offer the main service.
     */
    @Override
    public void pair(Sensor sensor, ProvidedService mainService) {
        if (sensor != null && mainService != null && sensor.getProvidedServices().contains(mainService)) {
            database.saveSensorForService(sensor, mainService);
            listener.onPairFinished(sensor);
        } else {
            listener.onPairFailed(sensor);
        }
    }
}
