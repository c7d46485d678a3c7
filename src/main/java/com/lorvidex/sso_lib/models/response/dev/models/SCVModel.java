/*
 * Email, first and last name and communication language read from JSON, each starting as an empty
 * string.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.google.gson.annotations.SerializedName;

public class SCVModel {
    /**
     * Gson runs the implicit no-arg constructor, so a missing key keeps "", but an explicit JSON
     * null overwrites the default with null.
     */
    @SerializedName("email")
    private String mEmail                 = "";
    @SerializedName("firstName")
    private String mFirstName             = "";
    @SerializedName("lastName")
    private String mLastName              = "";
    @SerializedName("communicationLanguage")
    private String mCommunicationLanguage = "";

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getCommunicationLanguage() {
        return mCommunicationLanguage;
    }
    
    @Override
    public String toString() {
        return "SCVModel [email=" + mEmail + ", firstName="
               + mFirstName + ", lastName=" + mLastName
               + ", communicationLanguage=" + mCommunicationLanguage + "]";
    }
}
