package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * How a found sensor is paired with the app.
 */
public interface DevicePairingStrategy {

    /**
     * Result of a pairing.
     */
    interface OnPairListener {

        void onPairFinished(Sensor sensor);

        void onPairFailed(Sensor sensor);
    }

    /**
     * Pairs the sensor for its main service; the result goes to the strategy's listener.
     */
    void pair(Sensor sensor, ProvidedService mainService);
}
