/*
 * Lists the error keys a server response can name, each constant storing a key string.
 * OpenApiV3ErrorContainer.getType maps a key with valueOf and falls back to UNKNOWN_KEY on a miss.
 * fromValue instead scans the stored key strings and returns null when none matches.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Enum Represents possible types of errors returned by server
 * 
 */
public enum OpenApiV3ErrorContainerType {

    /**
     * Each stored key equals its constant's name, so valueOf and fromValue pick the same constant
     * for the same string; a constant whose key differed from its name would make them disagree.
     */
    MICOACH_API_MAINTENANCE("MICOACH_API_MAINTENANCE"), ACCOUNT_ALREADY_EXISTS("ACCOUNT_ALREADY_EXISTS"), BAD_REQUEST(
            "BAD_REQUEST"), CANNOT_FOLLOW_YOURSELF("CANNOT_FOLLOW_YOURSELF"), DEVICE_NOT_FOUND("DEVICE_NOT_FOUND"),
            EMAIL_ADDRESS_INVALID("EMAIL_ADDRESS_INVALID"), EMAIL_NOT_FOUND("EMAIL_NOT_FOUND"), EVENT_NOT_FOUND(
                    "EVENT_NOT_FOUND"), FILE_TOO_LARGE("FILE_TOO_LARGE"), HEIGHT_LIMIT_ERROR("HEIGHT_LIMIT_ERROR"),
            INVALID_DATA_PROVIDED("INVALID_DATA_PROVIDED"), INVALID_LOCALE("INVALID_LOCALE"),
            INVALID_USER_CREDENTIALS("INVALID_USER_CREDENTIALS"), MAX_LEN_ERROR("MAX_LEN_ERROR"),
            MIN_AGE_ERROR("MIN_AGE_ERROR"), PASSWORD_POLICY_NOT_MET("PASSWORD_POLICY_NOT_MET"), PERMISSION_ERROR(
                    "PERMISSION_ERROR"), SCREEN_NAME_INVALID("SCREEN_NAME_INVALID"), SCREEN_NAME_TAKEN(
                    "SCREEN_NAME_TAKEN"), UNAUTHORIZED("UNAUTHORIZED"), UNAUTHORIZED_ACTION("UNAUTHORIZED_ACTION"),
            UNKNOWN_ERROR("UNKNOWN_ERROR"), USER_AVATAR_NOT_FOUND("USER_AVATAR_NOT_FOUND"),
            USER_AVATAR_NOT_SUPPORTED("USER_AVATAR_NOT_SUPPORTED"), USER_NOT_FOUND("USER_NOT_FOUND"),
            USER_RELATIONSHIP_ALREADY_EXISTS("USER_RELATIONSHIP_ALREADY_EXISTS"), USER_RELATIONSHIP_NOT_FOUND(
                    "USER_RELATIONSHIP_NOT_FOUND"), WEIGHT_LIMIT_ERROR("WEIGHT_LIMIT_ERROR"), WORKOUT_NOT_FOUND(
                    "WORKOUT_NOT_FOUND"), JIVE_ERROR("JIVE_ERROR"),
            WORKOUT_CANNOT_BE_COMPLETED_IN_FUTURE("WORKOUT_CANNOT_BE_COMPLETED_IN_FUTURE"),
            CONSENT_INFO_NOT_FOUND("CONSENT_INFO_NOT_FOUND"), UNKNOWN_KEY("UNKNOWN_KEY"),
            /**
             * UNKNOWN_KEY is the constant getType in OpenApiV3ErrorContainer returns when valueOf
             * finds no match.
             */
            INVALID_COUNTRY("INVALID_COUNTRY");

    private String key;

    OpenApiV3ErrorContainerType(String key) {
        this.key = key;
    }

    /**
     * Scans values() in declaration order and stops at the first exact, case-sensitive match. For
     * example, "BAD_REQUEST" gives BAD_REQUEST but "bad_request" gives null. A null argument also
     * gives null, since equals(null) is false.
     */
    public static OpenApiV3ErrorContainerType fromValue(String key) {
        OpenApiV3ErrorContainerType ret = null;

        for (OpenApiV3ErrorContainerType type : OpenApiV3ErrorContainerType.values()) {

            if (type.key.equals(key)) {
                ret = type;
                break;
            }
        }

        return ret;
    }

}
