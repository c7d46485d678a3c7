/*
 * Handles one state-changing step for sensor discovery. When the desired state asks for discovery
 * to stop, the request flag is cleared first. Then, only if the service is discovering, the search
 * is stopped while the lifecycle control is marked busy under "StoppingDiscovery". When no
 * discovery is running, the lifecycle control is ticked instead.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stop discovery strategy.
 *
 */
public class StopDiscoveryStrategy implements StateChangingStrategy {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StopDiscoveryStrategy.class);
    /**
     * SensorLifecycleControl allows to lock lifecycle.
     */
    private SensorLifecycleControl lifecycleControl;
    /**
     * Constructor.
     * @param lifecycleControl SensorLifecycleControl allows to lock lifecycle.
     */
    public StopDiscoveryStrategy(SensorLifecycleControl lifecycleControl) {
        this.lifecycleControl = lifecycleControl;
    }

    /**
     * Returns true only when a running discovery was actually stopped.
     */
    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean result = false;
        if (desiredSensorState.isStopDiscoveryRequested()) {
            // The flag is cleared before the discovery check, so a request is used up once whether
            // or not anything was stopped.
            desiredSensorState.setStopDiscoveryRequested(false);
            if (service.isDiscoveryInProgress()) {
                LOGGER.debug("Discovery is running, stopping.");
                // Busy is set before stopSearch and cleared after it, so the lifecycle stays
                // locked while the search is being stopped.
                lifecycleControl.setBusy("StoppingDiscovery", true);
                service.stopSearch();
                lifecycleControl.setBusy("StoppingDiscovery", false);
                
                result = true;
            } else {
                LOGGER.debug("Discovery is not running, no need to stop.");
                // Nothing needed stopping, so the lifecycle is just moved on.
                lifecycleControl.tick();
            }
        } else {
            LOGGER.trace("Not requested to stop discovery.");
        }
        return result;
    }
}
