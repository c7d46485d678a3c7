package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class tries to start sensors from the <b>SensorSystemState</b> object. It takes the sensors
 * that user wanted to connect and compares it with currently running sensors.
 *
 */
public class StartSensorsStrategy implements StateChangingStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartSensorsStrategy.class);
    private SensorLifecycleControl lifecycleService;
    private SensorService sensorService;

    public StartSensorsStrategy(SensorLifecycleControl lifecycleService, SensorService sensorService) {
        this.lifecycleService = lifecycleService;
        this.sensorService = sensorService;
    }


    /**
     * Returns true if at least one start call was made. Nothing is started when every wanted
     * sensor is already running.
     */
    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        Map<Sensor, ProvidedService> sensorsToStart = getWantedSensors(service, desiredSensorState);
        if (!sensorsToStart.isEmpty()) {
            // The loop ends only when getNextStartableSensor returns null. The state must stop
            // returning a sensor once it has been handed out, or this never exits; a skipped
            // sensor is therefore passed back in as one to skip.
            Set<Sensor> skipped = new HashSet<>();
            while (true) {
                Set<Sensor> sensorsToSkip = new HashSet<>(sensorService.getRunningSensors());
                sensorsToSkip.addAll(skipped);
                Sensor sensor = desiredSensorState.getNextStartableSensor(sensorsToSkip);

                if (sensor == null) {
                    break;
                }

                // Null when the returned sensor is not in sensorsToStart, for example because it
                // is already running.
                ProvidedService providedService = sensorsToStart.get(sensor);
                if (providedService == null) {
                    skipped.add(sensor);
                    continue;
                }

                LOGGER.info("Starting {}", sensor);
                service.startSensor(sensor, providedService);
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * Copies the wanted map so removing running sensors leaves the state's own map unchanged.
     * Example: wanted {A, B}, running {B, C}, result {A}.
     */
    private Map<Sensor, ProvidedService> getWantedSensors(SensorService service, SensorSystemState desiredSensorState) {
        Set<Sensor> runningSensors = service.getRunningSensors();
        LOGGER.trace("Running Sensors: {}", runningSensors);
        Map<Sensor, ProvidedService> sensorsToStart = new HashMap<>(desiredSensorState.getStartedSensors());
        LOGGER.trace("Sensors wanted by user: {}", sensorsToStart);
        for (Sensor running : runningSensors) {
            sensorsToStart.remove(running);
        }
        LOGGER.trace("Sensors to start: {}", sensorsToStart);
        return sensorsToStart;
    }
}
