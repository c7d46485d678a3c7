package com.lorvidex.connectcore.auth;

/**
 * An OAuth access token with its type. Retrofit sends it as the Authorization header through
 * toString(), which gives "type token", e.g. "Bearer abc".
 */
public class AuthToken {

    private final String mTokenType;
    private final String mAccessToken;

    public AuthToken(String tokenType, String accessToken) {
        mTokenType = tokenType;
        mAccessToken = accessToken;
    }

    @Override
    public String toString() {
        return mTokenType + " " + mAccessToken;
    }
}
