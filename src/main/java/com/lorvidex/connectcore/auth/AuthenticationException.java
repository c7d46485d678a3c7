package com.lorvidex.connectcore.auth;

/**
 * The user's authentication is missing or no longer valid.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
