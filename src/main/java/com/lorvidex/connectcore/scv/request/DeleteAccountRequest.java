/*
 * Builds the body of an account deletion request: the inherited source plus a send-mail flag and a
 * communication language. Its setters return void, so the fields are set one statement at a time,
 * and the send-mail Boolean goes through BooleanAdapter.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents request body necessary to delete an account
 **/
public class DeleteAccountRequest extends BaseRequest {

    @SerializedName("sendMail")
    @JsonAdapter(BooleanAdapter.class)
    private Boolean mSendMail;
    @SerializedName("communicationLanguage")
    private String mCommunicationLanguage;

    public Boolean getSendMail() {
        return mSendMail;
    }

    public void setSendMail(Boolean mSendMail) {
        this.mSendMail = mSendMail;
    }

    public String getCommunicationLanguage() {
        return mCommunicationLanguage;
    }

    public void setCommunicationLanguage(String mCommunicationLanguage) {
        this.mCommunicationLanguage = mCommunicationLanguage;
    }
}
