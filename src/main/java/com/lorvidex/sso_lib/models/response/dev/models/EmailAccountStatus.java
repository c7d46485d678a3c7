/*
 * Status codes of an email lookup, each tied to the server code that EmailAccountStatusAdapter
 * works with.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.EmailAccountStatusAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Status of account returned during email lookup
 */
@JsonAdapter(EmailAccountStatusAdapter.class)
public enum EmailAccountStatus {
    /**
     * Declaration order differs from code order: EMAIL_EXISTS comes first but ends in 0002, so
     * ordinal() does not match the code suffix.
     */
    EMAIL_EXISTS("iCCD_EML_LKUP_0002"),
    EMAIL_DOES_NOT_EXIST("iCCD_EML_LKUP_0001"),
    EMAIL_EXISTS_BLOCKED("iCCD_EML_LKUP_0005"),
    /**
     * NONE has an empty code, giving a value when there is no status.
     */
    NONE("");

    private final String mServerCode;

    private EmailAccountStatus(final String serverCode) {
        mServerCode = serverCode;
    }

    public String getServerCode() {
        return mServerCode;
    }
}
