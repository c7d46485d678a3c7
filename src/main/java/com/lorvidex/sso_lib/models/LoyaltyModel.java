/*
 * Wraps a single MemberLoyaltyModel under the memberLoyalty key. fromJson hands the nested
 * object's text to it, and asJson nests its output, so the nested model does all field handling.
 */
package com.lorvidex.sso_lib.models;

import android.util.Log;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyModel extends Model implements JSONNable {
    private static final String TAG = LoyaltyModel.class.getSimpleName();
    private static final String MEMBER_LOYALTY = "memberLoyalty";

    private MemberLoyaltyModel memberLoyaltyModel;

    public LoyaltyModel() {
	super();
	// A non-null default lets fromJson and asJson delegate without a null check.
	memberLoyaltyModel = new MemberLoyaltyModel();
    }

    @Override
    public void fromJson(String json) {
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    // The nested object is turned back into text for MemberLoyaltyModel.fromJson; if the key
	    // is missing, the exception is logged and the current nested model is kept.
	    memberLoyaltyModel.fromJson(jsonObject.get(MEMBER_LOYALTY).toString());
	} catch (Exception e) {
	    Log.e(TAG, "" + e.getMessage());
	}
    }

    @Override
    public JSONObject asJson() throws JSONException {
	JSONObject json = new JSONObject();
	// Produces {"memberLoyalty":{...}} with whatever the nested model writes.
	json.put(MEMBER_LOYALTY, memberLoyaltyModel.asJson());
	return json;
    }

    public void setMemberLoyalty(MemberLoyaltyModel model) {
	memberLoyaltyModel = model;
    }

    public MemberLoyaltyModel getMemberLoyalty() {
	return memberLoyaltyModel;
    }

    @Override
    public String toString() {
	return "LoyaltyModel{" +
		"memberLoyaltyModel=" + memberLoyaltyModel +
		'}';
    }
}
