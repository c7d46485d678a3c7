/*
 * One newsletter topic: id, parent id, name and whether the account is subscribed.
 * YesNoBooleanAdapter reads the subscription flag.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.YesNoBooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class NewsLetterTopicModel {
    /**
     * Both ids default to 0, so a missing topicId or parentTopicId cannot be told apart from a
     * real 0.
     */
    @SerializedName("topicId")
    private int     mTopicId       = 0;
    @SerializedName("parentTopicId")
    private int     mParentTopicId = 0;
    @SerializedName("topicName")
    private String  mTopicName     = "";
    /**
     * A primitive boolean, so a missing subscribedFlag reads as false.
     */
    @JsonAdapter(YesNoBooleanAdapter.class)
    @SerializedName("subscribedFlag")
    private boolean mSubscribed;
    
    public int getTopicId() {
        return mTopicId;
    }
    
    public int getParentTopicId() {
        return mParentTopicId;
    }
    
    public String getTopicName() {
        return mTopicName;
    }
    
    public boolean getSubscribedFlag() {
        return mSubscribed;
    }
    
    @Override
    public String toString() {
        return "NewsLetterTopicModel [topicId=" + mTopicId + ", parentTopicId=" + mParentTopicId + ", topicName=" + mTopicName + ", suscribed=" + mSubscribed
               + "]";
    }
}
