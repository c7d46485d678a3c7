package com.lorvidex.micoach.util;

import com.lorvidex.micoach.client.service.net.common.ActivationcodeComponents;

/**
 * Builds and splits the hybrid activation code: the activation code of the legacy server joined
 * with the OpenApi v2 access token that belongs to it, stored as one value.
 */
public final class ActivationCodeUtils {

    /** Separator between the activation code and the token. */
    private static final String SEPARATOR = ":";

    private ActivationCodeUtils() {
    }

    /**
     * @param activationCode
     *            activation code without the configuration prefix
     * @param authToken
     *            access token of the code
     * @return the hybrid activation code; the code alone when there is no token
     */
    public static String getHybridActivationCode(String activationCode, String authToken) {
        if (authToken == null || authToken.length() == 0) {
            return activationCode;
        }
        return activationCode + SEPARATOR + authToken;
    }

    /**
     * Splits a hybrid activation code at its first separator.
     * 
     * @param hybridActivationCode
     *            a code built by {@link #getHybridActivationCode(String, String)}
     * @return the parts; the token is null for a plain activation code
     */
    public static ActivationcodeComponents getActivationComponents(String hybridActivationCode) {
        int index = hybridActivationCode.indexOf(SEPARATOR);
        if (index < 0) {
            return new ActivationcodeComponents(hybridActivationCode, null);
        }
        return new ActivationcodeComponents(hybridActivationCode.substring(0, index),
                hybridActivationCode.substring(index + SEPARATOR.length()));
    }
}
