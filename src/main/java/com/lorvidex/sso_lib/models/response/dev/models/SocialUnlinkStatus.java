package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.SocialUnlinkStatusAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Code returned when unlinking a social account
 */
@JsonAdapter(SocialUnlinkStatusAdapter.class)
public enum SocialUnlinkStatus {
    /**
     * Unlinked from a specific application
     */
    UNLINKED_FROM_AN_APPLICATION("SCV_SCL_ULNK_0001"),
    /**
     * unlinked from all applications
     */
    UNLINKED_FROM_ALL_APPLICATIONS("SCV_SCL_ULNK_0002"),
    /**
     * NONE has an empty code and is the SocialUnlinkResponseModel status when conditionCode is
     * missing or parsing fails.
     */
    NONE("");

    /**
     * Code matched by SocialUnlinkStatusAdapter.
     */
    private final String mServerCode;

    private SocialUnlinkStatus(final String serverCode) {
        mServerCode = serverCode;
    }

    public String getServerCode() {
        return mServerCode;
    }
}
