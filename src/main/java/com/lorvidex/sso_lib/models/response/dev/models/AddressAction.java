package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.AddressActionAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Action on an Address - A - Add an Address U - Update existing Address  D - Delete Address
 */
@JsonAdapter(AddressActionAdapter.class)
public enum AddressAction {
    ADD("A"),
    UUPDATE("U"),
    DELETE("D"),
    NONE("N");

    /**
     * One-letter code sent by the server; AddressActionAdapter converts it for JSON.
     */
    private final String mServerCode;

    private AddressAction(final String serverCode) {
        mServerCode = serverCode;
    }
    
    public String getServerCode(){
        return mServerCode;
    }
}
