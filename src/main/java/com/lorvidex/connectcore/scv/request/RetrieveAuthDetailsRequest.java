package com.lorvidex.connectcore.scv.request;

import com.google.gson.annotations.SerializedName;

/**
 * Builds parameters for retrieveAuthenticatedDetails request POST call.
 */
public class RetrieveAuthDetailsRequest extends BaseRequest {

    /**
     * This request sends "10.0", while the other versioned requests in this package default to
     * "11.0".
     */
    private static final String VERSION = "10.0";

    /**
     * The field is private and has no setter, so every instance sends VERSION.
     */
    @SerializedName("version")
    private String version = VERSION;

    @SerializedName("email")
    private String email;

    /**
     * Optional parameter, Valid email address that represents user in the system.
     * If email is null or blank, then profileId is used for getting the user.
     * @param email Email address
     * @return RetrieveAuthDetailsRequest object
     */
    public RetrieveAuthDetailsRequest setEmail(String email) {
        this.email = email;
        return this;
    }
}
