package com.lorvidex.micoach.exceptions;

/**
 * Indicates that component requiring initialization wasn't initialized yet.
 */
public class NotIntializedException extends IllegalStateException {

    /**
     * Constructor.
     */
    public NotIntializedException() {
    }

    /**
     * Constructs an {@code NotIntializedException} with the specified error message.
     *
     * @param detailMessage
     *            the detail message for the exception
     */
    public NotIntializedException(final String detailMessage) {
        // Being an IllegalStateException, this stays unchecked and is caught by handlers for that
        // type.
        super(detailMessage);
    }
}
