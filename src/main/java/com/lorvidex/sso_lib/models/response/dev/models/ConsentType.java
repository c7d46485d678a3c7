package com.lorvidex.sso_lib.models.response.dev.models;

/**
 * Possible values: AMF, ECF, ASF, SCF, ABF, BCF, ADF where:
 *
 *  AMF: Accept Mail Flag
 *  ECF: Email Confirmation Flag
 *  ASF: Accept SMS Flag
 *  SCF: SMS Confirmation Flag
 *  ABF: Accept BBM Flag
 *  BCF: BBM Confirmation Flag
 *  ADF: Accept Direct Mail Flag
 */
public enum ConsentType {
    /**
     * Codes are read through ConsentTypeAdapter on ConsentModel, because this enum has no adapter
     * of its own.
     */
    ACCEPT_MAIL_FLAG("AMF"),
    EMAIL_CONFIRMATION_FLAG("ECF"),
    ACCEPT_SMS_FLAG("ASF"),
    SMS_CONFIRMATION_FLAG("SCF"),
    ACCEPT_BBM_FLAG("ABF"),
    BBM_CONFIRMATION_FLAG("BCF"),
    ACCEPT_DIRECT_MAIL_FLAG("ADF"),
    /**
     * NONE has an empty code; ConsentModel treats it as no valid consent.
     */
    NONE("");

    private final String mServerCode;

    private ConsentType(final String serverCode) {
        mServerCode = serverCode;
    }
    
    public String getServerCode(){
        return mServerCode;
    }
}
