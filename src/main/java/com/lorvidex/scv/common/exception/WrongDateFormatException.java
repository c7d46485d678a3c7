/*
 * Checked exception whose message is the given name followed by "has an unsupported format."
 */
package com.lorvidex.scv.common.exception;

public class WrongDateFormatException extends Exception {
    private static final long serialVersionUID = 5306263715129184802L;

    public WrongDateFormatException(String name) {
        super(name + " " + "has an unsupported format.");
    }
}
