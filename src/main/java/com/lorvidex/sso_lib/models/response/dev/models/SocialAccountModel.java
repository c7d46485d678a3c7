/*
 * Pairs a social source with a technical app id. It is filled by Gson or built by hand with the
 * two-argument constructor, and it is Serializable.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Social Source and technicalAppID
 */
public class SocialAccountModel implements Serializable {
	/**
	 * A fixed serial UID keeps Java serialization stable across recompiles.
	 */
	private static final long serialVersionUID = 3057574468923298358L;

	@SerializedName("socialSource")
    private String mSocialSource = "";
    @SerializedName("technicalAppID")
    private String mTechnicalAppID = ""; 

    /**
     * Gson can use this no-arg constructor, so the empty-string defaults apply to keys the JSON
     * lacks.
     */
    public SocialAccountModel() {
    	// Nothing to do
    }
    
    /**
     * Stores the arguments as given, null included, so the empty defaults do not apply to this
     * path.
     */
    public SocialAccountModel(String socialSource, String technicalAppID) {
    	mSocialSource = socialSource;
    	mTechnicalAppID = technicalAppID;
    }
    
    public String getSocialSource() {
        return mSocialSource;
    }

    public String getTechnicalAppID() {
        return mTechnicalAppID;
    }

    @Override
    public String toString() {
        return "SocialAccountModel [socialSource=" + mSocialSource + ", technicalAppID=" + mTechnicalAppID + "]";
    }
}
