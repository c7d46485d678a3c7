/*
 * Builds the body of a generic lookup: version and legal entity are set at construction, with the
 * version defaulting to "11.0", and the subscriber can be looked up by email, mobile number, or
 * loyalty type and member id, each set through chained setters. It extends BaseResponse, so any
 * serialized fields declared there are written along with these. The field mobilenumber is still
 * written under the key "mobileNumber".
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.scv.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Generic look-up request model.
 */
public class GenericLookUpRequest extends BaseResponse {

    private static final String VERSION = "11.0";
    @SerializedName("version")
    private String version;
    @SerializedName("legalEntity")
    private String legalEntity;
    @SerializedName("email")
    private String email;
    @SerializedName("mobileNumber")
    private String mobilenumber;

    @SerializedName("loyaltyType")
    private String loyaltyType;
    @SerializedName("loyaltyMemberId")
    private String loyaltyMemberId;


    /**
     * The legal entity is the only required input; version can be changed later through
     * setVersion.
     */
    public GenericLookUpRequest(String legalEntity) {
        this.version = VERSION;
        this.legalEntity = legalEntity;
    }

    public String getVersion() {
        return version;
    }

    public GenericLookUpRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public GenericLookUpRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public GenericLookUpRequest setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
        return this;
    }

    public String getLegalEntity() {
        return legalEntity;
    }

    public GenericLookUpRequest setLegalEntity(String legalEntity) {
        this.legalEntity = legalEntity;
        return this;
    }

    public String getLoyaltyType() {
        return loyaltyType;
    }

    public GenericLookUpRequest setLoyaltyType(String loyaltyType) {
        this.loyaltyType = loyaltyType;
        return this;
    }

    public String getLoyaltyMemberId() {
        return loyaltyMemberId;
    }

    public GenericLookUpRequest setLoyaltyMemberId(String loyaltyMemberId) {
        this.loyaltyMemberId = loyaltyMemberId;
        return this;
    }

}
