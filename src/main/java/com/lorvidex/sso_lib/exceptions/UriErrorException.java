/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package com.lorvidex.sso_lib.exceptions;

public class UriErrorException extends Exception {

    private static final long serialVersionUID = -662608340241016097L;

    public UriErrorException(String error) {
        super(error);
    }

}
