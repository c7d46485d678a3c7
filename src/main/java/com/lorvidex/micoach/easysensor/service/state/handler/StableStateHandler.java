/*
 * Drives an enabled sensor service toward the desired state in repeated passes. Each pass offers
 * the state to three strategies in a fixed order and stops at the first one that reports it acted.
 * When none acts and nothing remains, it returns null and queues a tick. Nothing remains when the
 * desired state is empty, discovery is idle and no sensors run.
 */
package com.lorvidex.micoach.easysensor.service.state.handler;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.easysensor.service.state.strategy.SensorDataCommunicationStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StartSensorsStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StopSensorsStrategy;
import com.lorvidex.micoach.sensors.SensorService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StableStateHandler implements StateHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(StableStateHandler.class);

    /**
     * List order is priority order: a strategy runs in a pass only when every earlier strategy
     * returned false.
     */
    private List<StateChangingStrategy> strategies = new ArrayList<>();

    private SensorLifecycleControl lifecycleService;

    public StableStateHandler(SensorLifecycleControl lifecycleControl, SensorService sensorService) {
        lifecycleService = lifecycleControl;

        strategies.add(new StopSensorsStrategy(lifecycleControl));
        strategies.add(new StartSensorsStrategy(lifecycleControl, sensorService));
        strategies.add(new SensorDataCommunicationStrategy(sensorService, lifecycleControl));
    }

    @Override
    public StateHandler handle(SensorService sensorService, SensorSystemState desiredSensorState) {
        StateHandler result = this;
        boolean consumed = false;

        // The loop stops as soon as one strategy returns true, so at most one strategy acts per
        // pass.
        for (final Iterator<StateChangingStrategy> iterator = strategies.iterator(); !consumed && iterator.hasNext(); ) {
            final StateChangingStrategy strategy = iterator.next();
            consumed = strategy.changeState(sensorService, desiredSensorState);
            if (consumed) {
                LOGGER.debug("{} handled this operation.", strategy);
            }
        }

        // A strategy that acted keeps the handler alive even if everything else is empty, so a
        // further pass runs. For example, if the stop strategy returns true while removing the
        // last sensor, done stays false. Only a later pass where all three return false, with the
        // state empty, discovery idle and no running sensors, ends the work.
        final boolean done = !consumed && desiredSensorState.isEmpty() && !sensorService.isDiscoveryInProgress() &&
                sensorService.getRunningSensors().isEmpty();

        if (done) {
            LOGGER.info("This state finished all work.");
            // Returns null rather than this handler to signal that this state has no work left.
            result = null;
            lifecycleService.tick();
        }

        return result;
    }
}
