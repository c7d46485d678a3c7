/*
 * Stops sensors that are running but no longer in the desired state's started-sensor map, and
 * leaves running sensors that are still wanted alone. changeState first takes a snapshot of the
 * unwanted set from getNotWantedSensors. It then walks that set and stops a sensor only if the
 * service still lists it as running and the state has no queued data for it. The boolean result is
 * true when at least one stop was issued.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class takes care of stopping the sensors. In order to do that, it compares running sensors with
 * the ones wanted by the user and then stops the not wanted sensors. Those sensors that user
 * wanted and are currently running are left untouched.
 *
 */
public class StopSensorsStrategy implements StateChangingStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(StopSensorsStrategy.class);
    private SensorLifecycleControl lifecycleControl;

    public StopSensorsStrategy(SensorLifecycleControl lifecycleControl) {
        this.lifecycleControl = lifecycleControl;
    }

    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        Set<Sensor> notWantedSensors = getNotWantedSensors(service, desiredSensorState);
        if (!notWantedSensors.isEmpty()) {

            LOGGER.debug("Not wanted sensors not empty: {}", notWantedSensors);

            for (Sensor next : notWantedSensors) {
                LOGGER.debug("*****stopSensor {}", next.getProvidedServices());
                // Running status is read from the service again for each sensor, not taken from
                // the snapshot. A sensor with queued data is kept running because
                // SensorDataCommunicationStrategy sends only to running sensors and otherwise puts
                // the data back in the queue.
                if(service.getRunningSensors().contains(next) && !desiredSensorState.isDataInTheQueueForSensor(next)) {
                    service.stopSensor(next);
                    consumed = true;
                }
            }

        }
        // False means nothing was stopped, either because every running sensor is wanted or
        // because each unwanted one still has queued data.
        return consumed;
    }

    private Set<Sensor> getNotWantedSensors(SensorService service, SensorSystemState desiredSensorState) {
        // Copying into a new HashSet keeps removeAll from altering the service's own set. Example:
        // running {A, B, C} and wanted keys {B, D} give {A, C}. D is ignored here because starting
        // sensors is not this method's job.
        Set<Sensor> notWantedSensors = new HashSet<>(service.getRunningSensors());
        LOGGER.trace("Running sensors: {}", notWantedSensors);
        Map<Sensor, ProvidedService> desiredSensors = desiredSensorState.getStartedSensors();
        Set<Sensor> sensors = desiredSensors.keySet();
        LOGGER.trace("User wanted sensors: {}", sensors);
        notWantedSensors.removeAll(sensors);
        LOGGER.trace("Not wanted sensors: {}", notWantedSensors);
        return notWantedSensors;
    }
}
