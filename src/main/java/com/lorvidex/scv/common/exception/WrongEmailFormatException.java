/*
 * Checked exception whose message is the given name followed by "is bad formatted."
 */
package com.lorvidex.scv.common.exception;

public class WrongEmailFormatException extends Exception {
    private static final long serialVersionUID = -6369953310280612579L;

    public WrongEmailFormatException(String name) {
        super(name + " " + "is bad formatted.");
    }
}
