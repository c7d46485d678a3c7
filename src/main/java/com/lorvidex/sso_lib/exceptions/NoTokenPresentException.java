/*
 * Checked exception whose fixed message reports that no token is present.
 */
package com.lorvidex.sso_lib.exceptions;

public class NoTokenPresentException extends Exception {

    private static final long serialVersionUID = 3307425086486592822L;

    public NoTokenPresentException() {
        super("No token present. Are you logged in?");
    }
}
