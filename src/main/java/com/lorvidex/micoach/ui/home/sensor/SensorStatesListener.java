/*
 * Callback contract through which views receive the whole map of per-service sensor states each
 * time it changes.
 */
package com.lorvidex.micoach.ui.home.sensor;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

import java.util.Map;

public interface SensorStatesListener
{
    void sensorStateChanged( Map<ProvidedService, SensorState> sensorStates );
}
