package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * The password of the account has expired.
 */
public class PasswordExpiredException extends ServerCommunicationException {

    private static final long serialVersionUID = 1L;

    public PasswordExpiredException() {
        super();
    }
}
