/*
 * One name and value pair of an account attribute read from JSON.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.google.gson.annotations.SerializedName;

/**
 * Name and value of an account attribute
 */
public class ConsumerAttribute {
    /**
     * Unlike sibling models these fields have no defaults, so both getters return null when the
     * keys are absent.
     */
    @SerializedName("attributeName")
    private String mAttributeName;
    @SerializedName("attributeValue")
    private String mAttributeValue;


    public String getAttributeName() {
        return mAttributeName;
    }

    public String getAttributeValue() {
        return mAttributeValue;
    }

    @Override
    public String toString() {
        return "ConsumerAttribute [attributeName=" + mAttributeName + ", attributeValue=" + mAttributeValue + "]";
    }
}
