/*
 * Holds the fields of a forgot-password request, which Gson writes under the JSON names given in
 * each @SerializedName. The constructor sets email, expiry time and base URL. Every other field is
 * set through a fluent setter that returns this, so calls can be chained. Each value is read back
 * by a no-argument method with the same name.
 */
package com.lorvidex.connectcore.scv.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request to initiate Forgot password flow
 */
public class HandleResetPasswordRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("communicationLanguage")
    private String communicationLanguage;

    @SerializedName("expiryTime")
    private String expiryTime;

    @SerializedName("baseUrl")
    private String baseUrl;

    /**
     * Starts at "11.0", so the request carries that version unless version(String) replaces it.
     */
    @SerializedName("version")
    private String version = "11.0";

    @SerializedName("source")
    private String source;

    /**
     * communicationLanguage and source stay null until their setters are called.
     */
    public HandleResetPasswordRequest(String email, String expiryTime, String baseUrl) {
        this.email = email;
        this.expiryTime = expiryTime;
        this.baseUrl = baseUrl;
    }

    public HandleResetPasswordRequest email(String email) {
        this.email = email;
        return this;
    }

    public String email() {
        return email;
    }

    public HandleResetPasswordRequest communicationLanguage(String communicationLanguage) {
        this.communicationLanguage = communicationLanguage;
        return this;
    }

    public String communicationLanguage() {
        return communicationLanguage;
    }

    public HandleResetPasswordRequest expiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
        return this;
    }

    public String expiryTime() {
        return expiryTime;
    }

    public HandleResetPasswordRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Overwrites the "11.0" default; passing null clears the version.
     */
    public HandleResetPasswordRequest version(String version) {
        this.version = version;
        return this;
    }

    public String version() {
        return version;
    }

    public HandleResetPasswordRequest source(String source) {
        this.source = source;
        return this;
    }

    public String source() {
        return source;
    }
}
