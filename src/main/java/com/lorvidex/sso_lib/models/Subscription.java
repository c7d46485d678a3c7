/*
 * Holds one newsletter subscription as four strings: category id, newsletter type id, subscribed
 * flag and type name. It can be filled from a JSON string or copied between Android components as
 * a Parcel. fromJson reads the two ids through Util.getIntAttribute and the flag and name through
 * Util.getStringAttribute. If a JSONException is thrown while reading, every field is reset to the
 * empty string. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, because Parcel strings are read back by position. Only the subscribed flag can change
 * after construction.
 */
package com.lorvidex.sso_lib.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription implements JSONNable, Parcelable {

    private static final String CATEGORY_ID = "categoryId";
    private static final String NEWSLETTER_TYPE_ID = "newsletterTypeId";
    private static final String SUBSCRIBED_FLAG = "subscribedFlag";
    private static final String NEWSLETTER_TYPE_NAME = "newsletterTypeName";

    /**
     * Rebuilds an instance through the no-argument constructor, then overwrites each field from
     * the parcel.
     */
    public static final Parcelable.Creator<Subscription> CREATOR = new Creator<Subscription>() {

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }

        @Override
        public Subscription createFromParcel(Parcel source) {

            Subscription newsletter = new Subscription();
            // These reads must stay in the same order as the writes in writeToParcel; swapping two
            // lines would put each value in the wrong field.
            newsletter.categoryId = source.readString();
            newsletter.newsletterTypeId = source.readString();
            newsletter.subscribedFlag = source.readString();
            newsletter.newsLetterTypeName = source.readString();
            return newsletter;
        }
    };

    /**
     * Every field starts as an empty string, so an instance made with the no-argument constructor
     * returns "" rather than null from its getters.
     */
    private String categoryId = "";
    private String newsletterTypeId = "";
    private String subscribedFlag = "";
    private String newsLetterTypeName = "";

    public Subscription() {

    }

    public Subscription(String category, String newsletter, String subscribeflag, String newslettername) {
        this.categoryId = category;
        this.newsletterTypeId = newsletter;
        this.subscribedFlag = subscribeflag;
        this.newsLetterTypeName = newslettername;

    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getNewsletterTypeId() {
        return newsletterTypeId;
    }

    public String getSubscribedFlag() {
        return subscribedFlag;
    }

    public String getNewsLetterTypeName() {
        return newsLetterTypeName;
    }

    public void setSubscribedFlag(String subscribedFlag) {
        this.subscribedFlag = subscribedFlag;
    }

    @Override
    public void fromJson(String subscriptionJson) {
        try {
            JSONObject jObj = new JSONObject(subscriptionJson);
            // The ids are read with the integer helper but kept as strings, so the getters return
            // text.
            categoryId = Util.getIntAttribute(jObj, CATEGORY_ID);
            newsletterTypeId = Util.getIntAttribute(jObj, NEWSLETTER_TYPE_ID);
            subscribedFlag = Util.getStringAttribute(jObj, SUBSCRIBED_FLAG);
            newsLetterTypeName = Util.getStringAttribute(jObj, NEWSLETTER_TYPE_NAME);
        } catch (JSONException e) {
            // Clears all four fields so that values assigned before the exception do not survive
            // into a half-filled record.
            categoryId = "";
            newsletterTypeId = "";
            subscribedFlag = "";
            newsLetterTypeName = "";
        }

    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(newsletterTypeId);
        dest.writeString(subscribedFlag);
        dest.writeString(newsLetterTypeName);
    }

}
