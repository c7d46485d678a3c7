package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.AuthStatusAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Status Codes returned during login/authentication
 */
@JsonAdapter(AuthStatusAdapter.class)
public enum AuthStatus {
    /**
     * The given credentials are authenticated
     */
    AUTHENTICATED("SCV_REST_AUTH_0001"),
    /**
     * externally authenticated, potential SCV match
     */
    EXT_AUTH_POTENTIAL_SCV_MATCH("SCV_REST_AUTH_0002"),
    /**
     * externally authenticated, no SCV match
     */
    EXT_AUTH_NO_SCV_MATCH("SCV_REST_AUTH_0003"),    
    /**
     * NONE carries an empty code and marks that no known status was given.
     */
    NONE("");

    /**
     * Server code for each constant; AuthStatusAdapter converts between it and the enum.
     */
    private final String mServerCode;

    private AuthStatus(final String serverCode) {
        mServerCode = serverCode;
    }
    
    public String getServerCode(){
        return mServerCode;
    }
}
