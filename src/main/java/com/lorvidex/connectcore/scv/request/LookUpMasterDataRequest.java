/*
 * Builds a master data lookup from a master data type and a Criteria, both given to the
 * constructor. The version is set separately, and nothing else changes after construction.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.scv.model.Criteria;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LookUpMasterDataRequest extends BaseRequest {

    @SerializedName("masterDataType")
    private String mMasterDataType;

    @SerializedName("criteria")
    private Criteria mCriteria;

    /**
     * Unlike the type and criteria, this has no default and stays null until setVersion is called.
     */
    @SerializedName("version")
    private String mVersion;

    public LookUpMasterDataRequest(String masterDataType, Criteria criteria) {
        this.mMasterDataType = masterDataType;
        this.mCriteria = criteria;
    }

    /**
     * Optional parameter, used to specify which version of exposed service is requested.
     */
    public void setVersion(String version) {
        // Returns void, unlike the fluent setters, so this call cannot be chained.
        this.mVersion = version;
    }

    /**
     * These string constants are named for master data types and can be passed as masterDataType.
     */
    public static final String COUNTRY = "Country";
    public static final String CONSENT_VERSION = "ConsentVersion";
    public static final String NEWSLETTERS = "Newsletters";

    /**
     * Holds possible values for master data type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MasterDataType {
    }
}
