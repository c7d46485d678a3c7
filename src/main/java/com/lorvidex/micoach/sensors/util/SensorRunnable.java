package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback class for execution of a defined piece of code with a google le controller context
 */
public abstract class SensorRunnable implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorRunnable.class);

    private GoogleLEControllerContext controllerContext;

    public SensorRunnable(final GoogleLEControllerContext controllerContext) {
        this.controllerContext = controllerContext;
    }

    /**
     * run is final, so subclasses cannot change it; each run calls runConnected on whatever thread
     * executes this runnable, but only while the controller context still has its sensor and
     * provided service.
     */
    @Override
    public final void run() {
        if (controllerContext.getProvidedService() != null && controllerContext.getSensor() != null) {
            runConnected();
        }
    }

    /**
     * This has to be implemented by every sensor that uses this runnable
     */
    public abstract void runConnected();
}
