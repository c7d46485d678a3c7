/*
 * Wraps a MemberLoyalty as the nested JSON object memberLoyalty. The two-string constructor builds
 * that object with only type and status set, leaving member id and sign-up date null.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container for Loyalty Member details
 */
public class Loyalty
{
    @SerializedName( "memberLoyalty" )
    private MemberLoyalty memberLoyalty;

    public Loyalty( MemberLoyalty aMemberLoyalty ){
        this.memberLoyalty = aMemberLoyalty;
    }

    public Loyalty( String aLoyaltyType, String aLoyaltyMemberStatus ){
        this.memberLoyalty = new MemberLoyalty(aLoyaltyType, aLoyaltyMemberStatus);
    }

    public MemberLoyalty getMemberLoyalty()
    {
        return memberLoyalty;
    }
}
