/*
 * Maps address kinds to the exact strings the server sends, with AddressTypeAdapter on the type
 * doing the conversion. NONE carries an empty code.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.AddressTypeAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Possible values: HOME, BILLING, SHIPPING, OTHERS
 */
@JsonAdapter(AddressTypeAdapter.class)
public enum AddressType {
    HOME("HOME"),
    BILLING("BILLING"),
    SHIPPING("SHIPPING"),
    OTHERS("OTHERS"),
    NONE("");

    private final String mServerCode;

    private AddressType(final String serverCode) {
        mServerCode = serverCode;
    }
    
    public String getServerCode(){
        return mServerCode;
    }
}
