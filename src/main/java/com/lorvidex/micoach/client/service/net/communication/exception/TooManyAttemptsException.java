/*
 * Starts with no error codes and a null message; rethrowing layers may push codes later.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * Too many failed activation attempts.
 */
public class TooManyAttemptsException extends ServerCommunicationException {

    private static final long serialVersionUID = 1L;

    public TooManyAttemptsException() {
        super();
    }
}
