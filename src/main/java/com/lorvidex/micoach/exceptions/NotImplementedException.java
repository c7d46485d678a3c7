package com.lorvidex.micoach.exceptions;

/**
 * Unchecked because it extends IllegalStateException, so callers need not declare it.
 */
public class NotImplementedException extends IllegalStateException {

    public NotImplementedException() {
    }

    /**
     * Constructs an {@code NotImplementedException} with the specified error message.
     *
     * @param detailMessage
     *            the detail message for the exception
     */
    public NotImplementedException(final String detailMessage) {
        super(detailMessage);
    }
}
