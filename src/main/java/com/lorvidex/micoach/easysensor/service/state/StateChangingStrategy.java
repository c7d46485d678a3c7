package com.lorvidex.micoach.easysensor.service.state;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * One kind of change (stopping, starting, sending data...) a state handler may make to bring the
 * sensors closer to the desired state.
 */
public interface StateChangingStrategy {

    /**
     * @param service the sensor service to drive
     * @param desiredSensorState what the app wants running
     * @return <code>true</code> if this strategy made a change in this step
     */
    boolean changeState(SensorService service, SensorSystemState desiredSensorState);
}
