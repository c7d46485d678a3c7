/*
 * Gson model naming a social source, a subject id within it and a technical app id.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * Container of Social source information
 */

@SuppressWarnings( "javadoc" )
public class SocialApplication
{
    @SerializedName( "technicalAppID" )
    public String technicalAppID;

    @SerializedName( "socialSource" )
    public String socialSource;

    @SerializedName( "socialSubjectId" )
    public String socialSubjectId;

    public SocialApplication()
    {
    }

    /**
     * Leaves technicalAppID null; the no-argument constructor leaves all three fields null.
     */
    public SocialApplication(String aSocialSource, String aSocialSubjectId)
    {
        socialSource = aSocialSource;
        socialSubjectId = aSocialSubjectId;
    }

}
