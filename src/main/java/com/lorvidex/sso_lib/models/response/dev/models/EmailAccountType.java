package com.lorvidex.sso_lib.models.response.dev.models;

/**
 * Account type
 */
public enum EmailAccountType {
    /**
     * Full account
     */
    FULL_ACCOUNT,
    /**
     * Light account
     */
    LIGHT_ACCOUNT,
    /**
     * Not specified
     */
    NONE;
}
