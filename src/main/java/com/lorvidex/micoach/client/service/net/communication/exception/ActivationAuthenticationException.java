package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * Wrong user credentials or a locked account on activation or login.
 */
public class ActivationAuthenticationException extends ServerCommunicationException {

    private static final long serialVersionUID = 1L;

    public ActivationAuthenticationException() {
        super();
    }
}
