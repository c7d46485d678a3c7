/*
 * Supplies the fixed scope list sent when reading the signed-in user's profile.
 */
package com.lorvidex.connectcore.cloud.request;

import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

public class GetUserCloudRequest {
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String MOBILE_NUMBER = "phoneNumber";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String EMAIL = "email";

    /**
     * Only scope is read; CloudUserService passes it as the scope query parameter.
     */
    @SerializedName("scope")
    private String scope;

    @MergeName("token")
    @SerializedName("access_token")
    private String token;

    /**
     * Produces "email,phoneNumber,dateOfBirth,firstName,lastName", with commas and no spaces, in
     * the order of the concatenation.
     */
    public GetUserCloudRequest() {
        this.scope = EMAIL + "," + MOBILE_NUMBER + "," + DATE_OF_BIRTH + "," + FIRST_NAME + "," + LAST_NAME;
    }

    public String getScope() {
        return scope;
    }
}
