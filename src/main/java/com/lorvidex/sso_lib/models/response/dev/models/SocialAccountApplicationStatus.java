package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.SocialAccountApplicationStatusAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Code returned when requesting the list of Social Applications where the account is linked to
 */
@JsonAdapter(SocialAccountApplicationStatusAdapter.class)
public enum SocialAccountApplicationStatus {
    /**
     * Social lookup successful
     */
    LOOKUP_SUCCESSFULL("SCV_SCL_APPS_0001"),
    /**
     * no social apps linked
     */
    NO_SOCIAL_APPS_LINKED("SCV_SCL_APPS_0002"),
    /**
     * invalid UCI
     */
    INVALID_UCI("SCV_SCL_APPS_0003"),
    /**
     * invalid version
     */
    INVALID_VERSION("SCV_SCL_APPS_0004"),
    /**
     * NONE has an empty code and is the status of SocialAccountApplicationListResponseModel when
     * conditionCode is missing or parsing fails.
     */
    NONE("");

    /**
     * Code matched by SocialAccountApplicationStatusAdapter.
     */
    private final String mServerCode;

    private SocialAccountApplicationStatus(final String serverCode) {
        mServerCode = serverCode;
    }
    
    public String getServerCode(){
        return mServerCode;
    }
}
