package com.lorvidex.micoach.util;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;

import java.io.IOException;

/**
 * Helpers for rethrowing read failures as {@link ServerCommunicationException}s.
 */
public final class CommunicationExceptionUtil {

    private CommunicationExceptionUtil() {
    }

    /**
     * Rethrows a read failure with the given error code on top of its code stack. A
     * {@link ServerCommunicationException} gets the code pushed and is rethrown itself; any other
     * IOException is wrapped in a new one that carries the code.
     * 
     * @param e
     *            the failure
     * @param errorCode
     *            the code of the reading step that failed
     * @throws ServerCommunicationException
     *             always
     */
    public static void throwServerCommunicationException(IOException e, ServerCommunicationErrorCodes errorCode)
            throws ServerCommunicationException {
        ServerCommunicationException result;
        if (e instanceof ServerCommunicationException) {
            result = (ServerCommunicationException) e;
            result.putErrorCodeInToStack(errorCode);
        } else {
            result = new ServerCommunicationException(errorCode);
            result.initCause(e);
        }
        throw result;
    }
}
