/*
 * Callback pair for a login: success carries no data, and failure carries any Exception.
 */
package com.lorvidex.sso_lib.interfaces;

public interface AuthenticationLoginListener {
    public void onLoginSuccess();

    public void onAuthenticationError(Exception error);
}
