package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * The device is already linked to the account.
 */
public class AlreadyLinkedException extends ServerCommunicationException {

    private static final long serialVersionUID = 1L;

    public AlreadyLinkedException() {
        super();
    }
}
