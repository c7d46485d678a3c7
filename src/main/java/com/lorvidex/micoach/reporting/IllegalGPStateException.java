package com.lorvidex.micoach.reporting;

/**
 * Reported when the GPS processing reaches a state it should not be in.
 */
public class IllegalGPStateException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public IllegalGPStateException(String message) {
        super(message);
    }

    public IllegalGPStateException(Throwable cause) {
        super(cause);
    }

    public IllegalGPStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
