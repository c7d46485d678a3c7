package com.lorvidex.micoach.sensors.exception;

/**
 * Thrown when a sensor operation is asked for that the sensor or its service cannot perform in its
 * current state.
 */
public class UnexpectedSensorOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnexpectedSensorOperationException(String message) {
        super(message);
    }

    public UnexpectedSensorOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
