/*
 * Gender with single-letter server codes M and F, plus NONE with an empty code.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.GenderAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Because the adapter is named on the type, every field of type Gender uses GenderAdapter without
 * a field annotation.
 */
@JsonAdapter(GenderAdapter.class)
public enum Gender {
    MALE("M"),
    FEMALE("F"),
    NONE("");

    private final String mServerCode;

    private Gender(final String serverCode) {
        mServerCode = serverCode;
    }

    public String getServerCode() {
        return mServerCode;
    }
}
