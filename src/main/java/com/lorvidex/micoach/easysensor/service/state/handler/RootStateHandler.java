/*
 * Picks the sensor service's next step from whether it is available and whether the desired state
 * holds any sensors or discovery filters. If the service is unavailable, it reports an error only
 * when something was requested, and then empties the request. If work is requested, it enables the
 * service, or hands over to a StableStateHandler once the service is enabled. If nothing is
 * requested, it disables the service, or marks the lifecycle finished once the service is off. The
 * handler keeps returning itself until that hand-over happens.
 */
package com.lorvidex.micoach.easysensor.service.state.handler;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RootStateHandler implements StateHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RootStateHandler.class);

    private SensorLifecycleService lifecycleService;

    private SensorServiceBroadcaster broadcaster;

    public RootStateHandler(final SensorLifecycleService lifecycleService) {
        this.lifecycleService = lifecycleService;
        broadcaster = new SimpleSensorServiceBroadcaster(lifecycleService.getApplicationContext());
    }

    @Override
    public StateHandler handle(final SensorService sensorService, final SensorSystemState desiredSensorState) {
        StateHandler result = this;

        if (!sensorService.isAvailable()) {
            LOGGER.error("Starting an unavailable service, sending error result, clearing state.");
            // An empty desired state means nothing was asked for, so no error goes out. For
            // example, an idle service becoming unavailable stays silent.
            if (!desiredSensorState.isEmpty()) {
                // only send the error message back to the user if he actually tried to start sensor or discovery
                broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_NOT_FOUND, null, new ErrorData(99, "service unavailable"));
                // clear drops all started sensors and filters and sets the stop-discovery flag, so
                // the next pass finds an empty state and takes no error branch.
                desiredSensorState.clear();
            }

        } else if (!desiredSensorState.isEmpty()) {
            result = startup(sensorService);

        } else {
            result = shutdown(sensorService);
        }

        return result;
    }

    private StateHandler startup(SensorService sensorService) {
        StateHandler result = this;

        LOGGER.info("Service needs to be started.");
        if (!sensorService.isEnabled()) {
            LOGGER.info("Starting enabling process.");
            // No tick is queued after enableService, so this handler only runs again when another
            // message arrives.
            lifecycleService.setBusy("EnablingService", true);
            sensorService.enableService();

        } else {
            LOGGER.info("Sensor serives started.");
            result = new StableStateHandler(lifecycleService, sensorService);
            // Queues a tick so that a further handling pass follows without waiting for an outside
            // command.
            lifecycleService.tick();
        }

        // setRunning is called whether the service was enabled already or is only now being
        // enabled.
        lifecycleService.setRunning();

        return result;
    }

    private StateHandler shutdown(SensorService sensorService) {
        LOGGER.info("Service needs to be stopped.");
        if (!sensorService.isEnabled()) {
            LOGGER.info("Sensor services halted.");
            lifecycleService.setFinished();
            lifecycleService.setBusy("ServicesStopped", false);

        } else {
            LOGGER.info("Starting shutdown process.");
            // The handler keeps returning this, and the queued tick brings it back here. Once
            // isEnabled reports false, the branch above marks the lifecycle finished and clears
            // the busy flag.
            sensorService.disableService();
            lifecycleService.tick();
        }
        return this;
    }
}
