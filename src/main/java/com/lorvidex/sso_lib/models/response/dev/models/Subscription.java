/*
 * One newsletter subscription: category id, newsletter type id and name, and whether the account
 * is subscribed. YesNoBooleanAdapter reads the flag.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.YesNoBooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Newsletter Subscription
 */
public class Subscription {
    /**
     * Both ids have no initializer and read as 0 when absent, unlike CategoryModel, whose id
     * starts at -1.
     */
    @SerializedName("categoryId")
    private int     mCategoryId;
    @SerializedName("newsletterTypeId")
    private int     mNewsletterTypeId;
    /**
     * A primitive boolean, so a missing subscribedFlag reads as false.
     */
    @JsonAdapter(YesNoBooleanAdapter.class)
    @SerializedName("subscribedFlag")
    private boolean mSubscribed;
    /**
     * Starts empty, so a missing newsletterTypeName gives "" rather than null.
     */
    @SerializedName("newsletterTypeName")
    private String  mNewsLetterTypeName = "";

    public int getCategoryId() {
        return mCategoryId;
    }

    public int getNewsletterTypeId() {
        return mNewsletterTypeId;
    }

    public boolean getSubscribedFlag() {
        return mSubscribed;
    }

    public String getNewsLetterTypeName() {
        return mNewsLetterTypeName;
    }

    @Override
    public String toString() {
        return "Subscription [categoryId=" + mCategoryId + ", newsletterTypeId=" + mNewsletterTypeId + ", subscribed=" + mSubscribed + ", newsLetterTypeName="
               + mNewsLetterTypeName + "]";
    }
}
