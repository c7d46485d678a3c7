package com.lorvidex.connectcore.scv.request;

import com.google.gson.annotations.SerializedName;

/**
 * Looks up whether an email is registered. SCVInterceptor adds countryOfSite and clientId.
 */
public class EmailLookUpRequest extends BaseRequest {

    @SerializedName("version")
    private String mVersion;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("legalEntity")
    private String mLegalEntity;

    public EmailLookUpRequest(String email, String legalEntity) {
        mVersion = REQUEST_VERSION;
        mEmail = email;
        mLegalEntity = legalEntity;
    }
}
