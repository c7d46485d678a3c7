/*
 * Phone slots with their server strings; NONE has an empty code. Conversion happens through
 * PhoneTypeAdapter on fields, not on this enum.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

/**
 * Possible values: Phone1, Phone2
 */
public enum PhoneType {
    PHONE1("Phone1"),
    PHONE2("Phone2"),
    NONE("");

    private final String mServerCode;

    private PhoneType(final String serverCode) {
        mServerCode = serverCode;
    }

    public String getServerCode() {
        return mServerCode;
    }
}
