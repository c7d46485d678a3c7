/*
 * Profile data from a social source: email, names, source, subject id, birth date and language.
 * All are strings that start empty, and the class is Serializable so instances can be passed
 * through Java serialization.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialModel implements Serializable {
    /**
     * A fixed serial UID keeps serialized instances readable across recompiles.
     */
    private static final long serialVersionUID       = -3442714086544555478L;

    /**
     * With no explicit constructor, Gson uses the implicit one, so missing keys keep ""; an
     * explicit JSON null still sets the field to null.
     */
    @SerializedName("email")
    private String            mEmail                 = "";
    @SerializedName("firstName")
    private String            mFirstName             = "";
    @SerializedName("lastName")
    private String            mLastName              = "";
    @SerializedName("socialSource")
    private String            mSocialSource          = "";
    @SerializedName("socialSubjectId")
    private String            mSocialSubjectId       = "";
    /**
     * The JSON key is birthdate while the field and getter say Birthday; the value stays a raw
     * string with no date parsing.
     */
    @SerializedName("birthdate")
    private String            mBirthday              = "";
    @SerializedName("language")
    private String            mLanguage              = "";

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getSocialSource() {
        return mSocialSource;
    }

    public String getSocialSubjectId() {
        return mSocialSubjectId;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public String toString() {
        return "SocialModel [email=" + mEmail + ", firstName=" + mFirstName + ", lastName=" + mLastName + ", socialSource=" + mSocialSource + ", socialSubjectId="
               + mSocialSubjectId + ", birthday=" + mBirthday + ", language=" + mLanguage + "]";
    }
}
