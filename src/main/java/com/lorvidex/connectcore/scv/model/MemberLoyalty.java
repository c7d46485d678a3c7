/*
 * Loyalty membership details (type, status code, member id and sign-up date), mapped by Gson under
 * matching camel-case keys.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Loyalty Member details
 */
public class MemberLoyalty {

    public static final String GLOBAL = "GLOBAL";

    /**
     * Source-only marker with no listed values; the status constants below are the codes meant for
     * loyaltyMemberStatus, and nothing enforces them.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface LoyaltyMemberStatus
    {
    }
    public static final String PENDING_FOR_APPROVAL = "P";
    public static final String FULL                 = "F";
    public static final String DELETED              = "D";

    @SerializedName( "loyaltyType" )
    public String loyaltyType;

    @SerializedName("loyaltyMemberStatus")
    public String loyaltyMemberStatus;

    @SerializedName("loyaltyMemberId")
    public String loyaltyMemberId;

    @SerializedName("loyaltySignUpDate")
    public String loyaltySignUpDate;

    /**
     * Sets only type and status; member id and sign-up date stay null unless Gson fills them from
     * a response, and the date is kept as the raw string.
     */
    public MemberLoyalty( String aLoyaltyType, String aLoyaltyMemberStatus){
        this.loyaltyType = aLoyaltyType;
        this.loyaltyMemberStatus = aLoyaltyMemberStatus;
    }

    public String getLoyaltyType()
    {
        return loyaltyType;
    }

    public String getLoyaltyMemberStatus()
    {
        return loyaltyMemberStatus;
    }

    public String getLoyaltyMemberId()
    {
        return loyaltyMemberId;
    }

    public String getLoyaltySignUpDate()
    {
        return loyaltySignUpDate;
    }
}
