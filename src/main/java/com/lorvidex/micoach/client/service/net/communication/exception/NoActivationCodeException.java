package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * Thrown when a request needs the stored activation code but none is stored.
 */
public class NoActivationCodeException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public NoActivationCodeException() {
        super("No activation code stored.");
    }
}
