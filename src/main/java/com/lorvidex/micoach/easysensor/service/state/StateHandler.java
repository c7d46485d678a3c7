package com.lorvidex.micoach.easysensor.service.state;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * One state of the sensor lifecycle machine.
 */
public interface StateHandler {

    /**
     * Runs one step towards the desired state.
     * @param sensorService the sensor service to drive
     * @param desiredSensorState what the app wants running
     * @return this to stay in the state, <code>null</code> to go back to the previous state, or a new
     *         state to enter
     */
    StateHandler handle(SensorService sensorService, SensorSystemState desiredSensorState);
}
