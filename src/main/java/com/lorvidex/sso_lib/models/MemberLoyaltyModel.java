/*
 * Holds four loyalty fields as plain strings and converts them to and from flat JSON. The setters
 * for type and status accept only enum values. fromJson accepts whatever string arrives and
 * overwrites only the keys it finds.
 */
package com.lorvidex.sso_lib.models;

import android.util.Log;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLoyaltyModel extends Model implements JSONNable {
    private static final String TAG = MemberLoyaltyModel.class.getSimpleName();
    private static final String LOYALTY_TYPE = "loyaltyType";
    private static final String LOYALTY_MEMBER_STATUS = "loyaltyMemberStatus";
    private static final String LOYALTY_MEMBER_ID = "loyaltyMemberId";
    private static final String LOYALTY_SIGN_UP_DATE = "loyaltySignUpDate";
    /**
     * These fields are plain strings, so values read by fromJson need not match the enum names.
     */
    private String loyaltyType;
    private String loyaltyMemberStatus;
    private String loyaltyMemberId;
    private String loyaltySignUpDate;

    public MemberLoyaltyModel() {
	super();
    }

    public String getLoyaltyType() {
	return loyaltyType;
    }

    public void setLoyaltyType(LoyaltyType type) {
	// Stores the enum name, e.g. CISNewCard becomes "CISNewCard"; type must be non-null.
	this.loyaltyType = type.toString();
    }

    public String getLoyaltyMemberStatus() {
	return loyaltyMemberStatus;
    }

    public void setLoyaltyMemberStatus(LoyaltyMemberStatus status) {
	// status must be non-null; stores its name such as "P".
	this.loyaltyMemberStatus = status.toString();
    }

    public String getLoyaltyMemberId() {
	return loyaltyMemberId;
    }

    public void setLoyaltyMemberId(String memberId) {
	this.loyaltyMemberId = memberId;
    }

    public String getLoyaltySignUpDate() {
	return loyaltySignUpDate;
    }

    public void setLoyaltySignUpDate(String loyaltySignUpDate) {
	this.loyaltySignUpDate = loyaltySignUpDate;
    }

    @Override
    public void fromJson(String json) {
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    // Each key is copied only when present, so absent keys leave earlier values; an exception
	    // stops the remaining reads and is only logged.
	    if (jsonObject.has(LOYALTY_MEMBER_ID))
		loyaltyMemberId = jsonObject.getString(LOYALTY_MEMBER_ID);

	    if (jsonObject.has(LOYALTY_MEMBER_STATUS))
		loyaltyMemberStatus = jsonObject.getString(LOYALTY_MEMBER_STATUS);

	    if (jsonObject.has(LOYALTY_TYPE))
		loyaltyType = jsonObject.getString(LOYALTY_TYPE);

	    if (jsonObject.has(LOYALTY_SIGN_UP_DATE))
		loyaltySignUpDate = jsonObject.getString(LOYALTY_SIGN_UP_DATE);

	} catch (Exception e) {
	    Log.e(TAG, "" + e.getMessage());
	}

    }

    @Override
    public JSONObject asJson() throws JSONException {
	JSONObject json = new JSONObject();
	// org.json drops a key whose value is null, so unset fields are simply absent from the output.
	json.put(LOYALTY_MEMBER_ID, loyaltyMemberId);
	json.put(LOYALTY_SIGN_UP_DATE, loyaltySignUpDate);
	json.put(LOYALTY_TYPE, loyaltyType);
	json.put(LOYALTY_MEMBER_STATUS, loyaltyMemberStatus);
	return json;
    }

    public enum LoyaltyType {
	GLOBAL, CISNewCard
    }

    public enum LoyaltyMemberStatus {
	F, P, D
    }

    @Override
    public String toString() {
	// Lists all four fields for logging.
	return "MemberLoyaltyModel{" +
		"loyaltyType='" + loyaltyType + '\'' +
		", loyaltyMemberStatus='" + loyaltyMemberStatus + '\'' +
		", loyaltyMemberId='" + loyaltyMemberId + '\'' +
		", loyaltySignUpDate='" + loyaltySignUpDate + '\'' +
		'}';
    }


}
