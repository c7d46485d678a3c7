/*
 * Phone type and number for an account, read from JSON.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.PhoneTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Phone type and number for an account
 */
public class PhoneModel {
    /**
     * PhoneTypeAdapter is named on the field because PhoneType itself carries no adapter
     * annotation.
     */
    @JsonAdapter(PhoneTypeAdapter.class)
    @SerializedName("phoneType")
    private PhoneType mPhoneType;
    /**
     * Neither field has a default, so both stay null when their keys are absent.
     */
    @SerializedName("phoneNumber")
    private String    mPhoneNumber;

    public PhoneType getPhoneType() {
        return mPhoneType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public String toString() {
        return "PhoneModel [phoneNumber=" + mPhoneNumber + ", phoneType=" + mPhoneType + "]";
    }
}
