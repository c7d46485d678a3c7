package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a piece of controller code later (posted on the controller's handler), but only while the
 * controller still serves a sensor: once its provided service is cleared, the code is skipped.
 */
public abstract class SensorContextAwareRunnable implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorContextAwareRunnable.class);

    private final GoogleLEControllerContext controllerContext;

    public SensorContextAwareRunnable(final GoogleLEControllerContext controllerContext) {
        this.controllerContext = controllerContext;
    }

    @Override
    public final void run() {
        if (controllerContext.getProvidedService() != null && controllerContext.getSensor() != null) {
            runConnected();
        } else {
            LOGGER.warn("Controller context released, skipping {}", getClass().getName());
        }
    }

    /**
     * The code to run while the controller is still connected.
     */
    public abstract void runConnected();
}
