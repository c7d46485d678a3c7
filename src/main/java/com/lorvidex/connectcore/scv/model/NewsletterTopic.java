package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A newsletter topic and whether the user is subscribed to it
 */
public class NewsletterTopic
{
    @SerializedName( "topicId" )
    public String topicId;

    @SerializedName( "parentTopicId" )
    public String parentTopicId;

    @SerializedName( "topicName" )
    public String topicName;

    @SerializedName( "subscribedFlag" )
    public String subscribedFlag;
}
