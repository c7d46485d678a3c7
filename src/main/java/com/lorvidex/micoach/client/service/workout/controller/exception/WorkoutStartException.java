/*
 * Checked exception that carries a message, a cause, or both, so callers must catch it or declare
 * it.
 */
package com.lorvidex.micoach.client.service.workout.controller.exception;

/**
 * A workout could not be started or restored.
 */
public class WorkoutStartException extends Exception {

    private static final long serialVersionUID = 1L;

    public WorkoutStartException(String message) {
        super(message);
    }

    public WorkoutStartException(Throwable cause) {
        super(cause);
    }

    public WorkoutStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
