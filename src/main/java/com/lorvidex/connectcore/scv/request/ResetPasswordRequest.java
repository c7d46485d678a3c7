package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest extends BaseRequest {

    /**
     * The key is "Source" with a capital S, unlike the lowercase "source" key in
     * HandleResetPasswordRequest. Changing its case changes the JSON key.
     */
    @SerializedName("Source")
    private String mSource;

    @SerializedName("resetPwdToken")
    private String mResetPasswordToken;

    @SerializedName("newPassword")
    private String mNewPassword;

    @SerializedName("emailFormat")
    private String mEmailFormat;

    /**
     * Boxed Boolean converted by BooleanAdapter. Null means sendMail was never set, which is
     * distinct from false.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("sendMail")
    private Boolean mSendMail;

    @SerializedName("clientSecret")
    private String mClientSecret;

    /**
     * @param newPassword       Max length should be 20 and min length should be 7.
     * @param resetPwdToken     Max length should be 50
     */
    public ResetPasswordRequest(String newPassword, String resetPwdToken) {
        // The length limits in the javadoc are not checked here, and both values are stored as
        // given.
        this.mNewPassword = newPassword;
        this.mResetPasswordToken = resetPwdToken;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    /**
     * Mandatory for source
     *
     * @param clientSecret
     *         Allowed length 50 char. Required when source is trueFit
     */
    public ResetPasswordRequest setClientSecret(String clientSecret) {
        this.mClientSecret = clientSecret;
        return this;
    }

    /**
     * Overrides BaseRequest but reads this class's own mSource field.
     */
    @Override
    public String getSource() {
        return mSource;
    }

    /**
     * The narrower return type keeps chained calls typed as ResetPasswordRequest.
     */
    @Override
    public ResetPasswordRequest setSource(String source) {
        this.mSource = source;
        return this;
    }

    public String getResetPasswordToken() {
        return mResetPasswordToken;
    }

    public ResetPasswordRequest setResetPasswordToken(String resetPasswordToken) {
        this.mResetPasswordToken = resetPasswordToken;
        return this;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public ResetPasswordRequest setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
        return this;
    }

    public String getEmailFormat() {
        return mEmailFormat;
    }

    /**
     * This parameter used to send success/failure mail to user in text or HTML format based on access of source.
     *
     * @param emailFormat Values to be sent as => HTML/TEXT - Optional
     */
    public ResetPasswordRequest setEmailFormat(String emailFormat) {
        this.mEmailFormat = emailFormat;
        return this;
    }

    public Boolean getSendMail() {
        return mSendMail;
    }

    /**
     * This parameter used if success/failure mail needs to be sent to the user based on access of source.
     *
     * @param sendMail Values to be sent as => true/false - Optional
     */
    public ResetPasswordRequest setSendMail(Boolean sendMail) {
        this.mSendMail = sendMail;
        return this;
    }
}
