/*
 * Parses an authentication-details JSON response into a status enum, a list of name/value
 * condition parameters, and social and SCV sub-models, keeping the raw JSON for toString. Callers
 * construct the object empty and then call fromJson. The getters and passwordExists read only what
 * that call stored. Parse errors are swallowed, so fields parsed before the failing key keep their
 * values and the rest keep their defaults.
 */
package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.sso_lib.models.ParameterModel;
import com.lorvidex.sso_lib.models.SCVModel;
import com.lorvidex.sso_lib.models.SocialModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AuthDetailsResponseModel class
 *
 */
public class AuthDetailsResponseModel implements JSONNable {

    public enum AuthStatus {
        AUTHENTICATED, EXT_AUTH_POTENTIAL_SCV_MATCH, EXT_AUTH_NO_SCV_MATCH
    };

    private String jsonData;

    private AuthStatus authStatus = null;
    private ArrayList<ParameterModel> conditionParameters = new ArrayList<ParameterModel>();
    private SocialModel socialModel;
    private SCVModel scvModel;

    /**
     * Starts both sub-models from an empty string, so getSocial and getSCV return an object even
     * if fromJson is never called or fails early.
     */
    public AuthDetailsResponseModel(){
        socialModel = new SocialModel("");
        scvModel = new SCVModel("");
    }

    public void fromJson(final String json) {
        jsonData = json;
        try {
            JSONObject reader = new JSONObject(json);
            // A missing conditionCode throws here, leaving authStatus null and the sub-models at
            // their empty defaults; an unrecognised code also leaves authStatus null.
            authStatus = fromStringToAuthStatus(reader.getString("conditionCode"));
            JSONArray cosumerAttributesArray = reader
                    .getJSONObject("conditionCodeParameter")
                    .getJSONArray("parameter");

            // Entries are appended to the existing list, so calling fromJson twice keeps the first
            // call's parameters as well.
            for (int i = 0; i < cosumerAttributesArray.length(); i++) {
                JSONObject consumerAttribute = (JSONObject) cosumerAttributesArray
                        .get(i);
                ParameterModel parameter = new ParameterModel(
                        consumerAttribute.getString("name"),
                        consumerAttribute.getString("value"));
                conditionParameters.add(parameter);
            }
            // Rebuilt only after the parameter loop completes; a missing conditionCodeParameter
            // object skips both lines and keeps the empty defaults.
            socialModel = new SocialModel(json);
            scvModel = new SCVModel(json);

        } catch (JSONException e) {

        }
    }

    /**
     * Exact, case-sensitive match: "SCV_REST_AUTH_0002" gives EXT_AUTH_POTENTIAL_SCV_MATCH, while
     * any other string, including an empty one, gives null.
     */
    private AuthDetailsResponseModel.AuthStatus fromStringToAuthStatus(final String conditionCode) {
        return conditionCode.equals("SCV_REST_AUTH_0001") ? AuthStatus.AUTHENTICATED
                : conditionCode.equals("SCV_REST_AUTH_0002") ? AuthStatus.EXT_AUTH_POTENTIAL_SCV_MATCH
                : conditionCode.equals("SCV_REST_AUTH_0003") ? AuthStatus.EXT_AUTH_NO_SCV_MATCH : null;
    }

    public AuthDetailsResponseModel.AuthStatus getAuthStatus() {
        return authStatus;
    }

    public ArrayList<ParameterModel> getConditionCodeParameters() {
        return conditionParameters;
    }

    public SocialModel getSocial() {
        return socialModel;
    }

    public SCVModel getSCV() {
        return scvModel;
    }

    public String toString() {
        return jsonData;
    }

    /**
     * The first pwd_exists parameter decides: "Y" gives true, while "y" or "N" gives false. With
     * no such parameter the result is also false.
     */
    public boolean passwordExists() {
        boolean doesPasswordExists = false;
        for (ParameterModel parameter : conditionParameters) {
            if (parameter.getName().equals("pwd_exists")) {
                doesPasswordExists = parameter.getValue().equals("Y");
                break;
            }
        }
        return doesPasswordExists;
    }
}
