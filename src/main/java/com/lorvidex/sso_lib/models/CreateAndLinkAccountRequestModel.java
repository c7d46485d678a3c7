/*
 * Fills the request attributes for creating and linking an account. The constructor sets the
 * action type, email, site country and a fixed age confirmation, and setSocialToken optionally
 * adds a token. getActionType maps the stored string back to the enum.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.model.Model;

public class CreateAndLinkAccountRequestModel extends Model {
    public enum ActionType {
	FULL, LIGHT
    }

    private static final String ACTION_TYPE = "actionType";
    private static final String EMAIL = "email";
    private static final String COUNTRY_OF_SITE = "countryOfSite";
    private static final String MIN_AGE_CONFIRMATION = "minAgeConfirmation";
    /**
     * The wire key is "oauthToken"; setSocialToken is the only writer.
     */
    private static final String SCV_ACCESS_TOKEN = "oauthToken";
    private static final String FULL_ACTION_TYPE = "REGISTRATION";
    private static final String LIGHT_ACTION_TYPE = "LIGHT_REGISTRATION";

    public CreateAndLinkAccountRequestModel(ActionType actionType, String email, String countryOfSite) {
	// FULL maps to "REGISTRATION" and LIGHT to "LIGHT_REGISTRATION"; any non-FULL value, including
	// null, takes the light form.
	String action = (actionType == ActionType.FULL) ? FULL_ACTION_TYPE : LIGHT_ACTION_TYPE;
	mAttributes.put(ACTION_TYPE, action);
	mAttributes.put(EMAIL, email);
	mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
	// Always "Y"; nothing here changes it.
	mAttributes.put(MIN_AGE_CONFIRMATION, "Y");
    }

    public void setSocialToken(String token) {
	mAttributes.put(SCV_ACCESS_TOKEN, token);
    }

    public ActionType getActionType() {
	// Inverse of the constructor mapping; any stored value other than "REGISTRATION" reads as
	// LIGHT, and the constructor guarantees the key is set.
	return (mAttributes.get(ACTION_TYPE).equals(FULL_ACTION_TYPE)) ? ActionType.FULL : ActionType.LIGHT;
    }
}
