package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.SocialLinkStatusAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Code returned when linking to a social account
 */
@JsonAdapter(SocialLinkStatusAdapter.class)
public enum SocialLinkStatus {
    /**
     * link was created
     */
    LINK_CREATED("SCV_SCL_LNK_0001"),
    /**
     * link exists, application added to list
     */
    LINK_EXISTS_LINK_APP_ADDED("SCV_SCL_LNK_0002"),
    /**
     * link already exists, no update required
     */
    LINK_EXISTS_NO_UPDATE_REQUIRED("SCV_SCL_LNK_0003"),
    /**
     * NONE has an empty code and is the SocialLinkResponseModel status when conditionCode is
     * missing or parsing fails.
     */
    NONE("");

    /**
     * Code matched by SocialLinkStatusAdapter.
     */
    private final String mServerCode;

    private SocialLinkStatus(final String serverCode) {
        mServerCode = serverCode;
    }

    public String getServerCode() {
        return mServerCode;
    }
}
