package com.lorvidex.micoach.client.service.net.communication.exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Failure while talking to the server or reading its answer. It carries a stack of error codes:
 * the innermost reader pushes its code first, and each layer that rethrows it may push its own.
 */
public class ServerCommunicationException extends IOException {

    private static final long serialVersionUID = 4617024813427460915L;

    /** Codes of failures that a new attempt may fix (a transfer that ended too early). */
    private static final int[] RETRIABLE_CODES = { ServerCommunicationErrorCodes.DOWNLOAD_SIZE_MISMATCH.getErrorCode() };

    private final List<Integer> errorCodes = new ArrayList<Integer>();

    public ServerCommunicationException() {
        super();
    }

    /**
     * @param errorCode
     *            the first error code of the stack
     */
    public ServerCommunicationException(int errorCode) {
        super();
        putErrorCodeInToStack(errorCode);
    }

    /**
     * @param errorCode
     *            the first error code of the stack
     */
    public ServerCommunicationException(ServerCommunicationErrorCodes errorCode) {
        this(errorCode.getErrorCode());
    }

    /**
     * Pushes an error code on the stack.
     * 
     * @param errorCode
     *            the code
     */
    public void putErrorCodeInToStack(int errorCode) {
        errorCodes.add(errorCode);
    }

    /**
     * Pushes an error code on the stack.
     * 
     * @param errorCode
     *            the code
     */
    public void putErrorCodeInToStack(ServerCommunicationErrorCodes errorCode) {
        putErrorCodeInToStack(errorCode.getErrorCode());
    }

    /**
     * @param errorCode
     *            the code to look for
     * @return true if the code was pushed on this exception
     */
    public boolean hasErrorCode(int errorCode) {
        return errorCodes.contains(errorCode);
    }

    /**
     * @return the pushed codes, first pushed first
     */
    public List<Integer> getErrorCodes() {
        return Collections.unmodifiableList(errorCodes);
    }

    /**
     * @return true if running the same request again may succeed
     */
    public boolean isRetriable() {
        for (int code : RETRIABLE_CODES) {
            if (hasErrorCode(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (errorCodes.isEmpty()) {
            return message;
        }
        return (message == null ? "" : message + " ") + "Error codes: " + errorCodes;
    }
}
