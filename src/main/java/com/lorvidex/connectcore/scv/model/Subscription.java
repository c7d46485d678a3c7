/*
 * Holds one subscription preference: a category, a newsletter type identified by id and name, and
 * a subscribed flag, all kept as strings and mapped to fixed JSON keys for Gson. The setters
 * return this, so a preference can be built in one chained expression, for example new
 * Subscription().setCategoryId(c).setNewsletterTypeId(n).setSubscribedFlag(f).
 */
package com.lorvidex.connectcore.scv.model;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Class that represents preferences for subscriptions.
 */
public class Subscription {
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("newsletterTypeId")
    private String newsletterTypeId;
    @SerializedName("newsletterTypeName")
    private String newsletterTypeName;
    /**
     * The flag is declared as a String, but its JSON form is read and written through
     * BooleanAdapter instead of Gson's default string handling.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("subscribedFlag")
    private String subscribedFlag;

    public String getCategoryId() {
        return categoryId;
    }

    public Subscription setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getNewsletterTypeId() {
        return newsletterTypeId;
    }

    public Subscription setNewsletterTypeId(String newsletterTypeId) {
        this.newsletterTypeId = newsletterTypeId;
        return this;
    }

    public String getSubscribedFlag() {
        return subscribedFlag;
    }

    public Subscription setSubscribedFlag(String subscribedFlag) {
        this.subscribedFlag = subscribedFlag;
        return this;
    }

    public String getNewsletterTypeName() {
        return newsletterTypeName;
    }

    public Subscription setNewsletterTypeName(String newsletterTypeName) {
        this.newsletterTypeName = newsletterTypeName;
        return this;
    }
}
