/*
 * Widens the email lookup so that a mobile number, or a loyalty type together with a member id,
 * can identify the user instead. The constructor presets the version to "10.0".
 * checkMandatoryFields replaces the parent's rules. It requires a country of site and then exactly
 * one identifier from email, mobile number and the loyalty pair.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.scv.common.exception.MandatoryFieldException;

public class GenericLookUpRequestModel extends EmailLookUpRequestModel {

    protected static final String MOBILE_NUMBER = "mobileNumber";

    protected static final String LOYALTY_TYPE = "loyaltyType";

    protected static final String LOYALTY_MEMBER_ID = "loyaltyMemberId";

    public GenericLookUpRequestModel() {
        super();
        // Every instance starts with version "10.0"; a later setVersion call overwrites it.
        this.setVersion("10.0");
    }

    public String getMobileNumber() {
        return mAttributes.get(MOBILE_NUMBER);
    }

    public void setMobileNumber(String mobileNumber) {
        mAttributes.put(MOBILE_NUMBER, mobileNumber);
    }

    public String getLoyaltyType() {
        return mAttributes.get(LOYALTY_TYPE);
    }

    public void setLoyaltyType(String loyaltyType) {
        mAttributes.put(LOYALTY_TYPE, loyaltyType);
    }

    public String getLoyaltyMemberId() {
        return mAttributes.get(LOYALTY_MEMBER_ID);
    }

    public void setLoyaltyMemberId(String loyaltyMemberId) {
        mAttributes.put(LOYALTY_MEMBER_ID, loyaltyMemberId);
    }

    @Override
    public void checkMandatoryFields() throws MandatoryFieldException {
        // Unlike the parent, email is not required on its own here; only the country of site is
        // always needed.
        if (getCountryOfSite() == null
                || getCountryOfSite().trim().equals("")) {
            throw new MandatoryFieldException("Country of Site");
        }

        // Counts the identifiers that were supplied; the loyalty pair counts only when both parts
        // are non-empty. For example, email plus a loyalty type alone gives 1 and passes, while
        // email plus mobile gives 2 and throws.
        int count = 0;
        count += (!TextUtils.isEmpty(getLoyaltyType()) && !TextUtils.isEmpty(getLoyaltyMemberId())) ? 1 : 0;
        count += !TextUtils.isEmpty(getEmail()) ? 1 : 0;
        count += !TextUtils.isEmpty(getMobileNumber()) ? 1 : 0;

        if (count == 0) {
            throw new MandatoryFieldException(
                    "One of the following input parameters is required: " +
                            EMAIL + ", " + MOBILE_NUMBER + " and loyalty");
        } else if (count > 1) {
            throw new MandatoryFieldException(
                    "Only one of the following params is allowed: email, mobileNUmber and loyalty");
        }
    }
}
