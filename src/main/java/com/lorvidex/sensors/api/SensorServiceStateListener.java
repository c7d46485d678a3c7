package com.lorvidex.sensors.api;

/**
 * Its only called when the state changes so only the new state is sent and must be tested to
 * realize what happened and which state is it
 * 
 *
 */
public interface SensorServiceStateListener {

    /**
     * newState is one of the SensorServiceState constants.
     */
    public void sensorServiceStateChanged(SensorService sensorService, int newState);
}
