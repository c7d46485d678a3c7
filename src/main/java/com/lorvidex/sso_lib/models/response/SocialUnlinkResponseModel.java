/*
 * Reads a social unlink reply with org.json, keeping the first condition parameter's value as the
 * message and the raw condition code as the status string; the getters return whatever the last
 * fromJson left.
 */
package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class maps the response string of the social unlink response to JAVA object
 * 
 */
public class SocialUnlinkResponseModel extends Model implements JSONNable {

    // Internal fields
    private String mMessage;
    /**
     * Neither field is initialised, so both stay null when the JSON lacks their key; only a
     * JSONException sets them to empty strings.
     */
    private String mStatus;

    @Override
    public void fromJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("conditionCodeParameter")) {
                JSONObject parameter = new JSONObject();
                parameter = jsonObject.getJSONObject("conditionCodeParameter");
                JSONArray parameters;
                parameters = parameter.getJSONArray("parameter");

                JSONObject parameterObject = new JSONObject();
                parameterObject = (JSONObject) parameters.get(0);
                // Only the parameter at index 0 is read.
                mMessage = parameterObject.getString("value");
            }
            if (jsonObject.has("conditionCode")) {
                mStatus = jsonObject.getString("conditionCode");
            }
        } catch (JSONException e) {
            mMessage = "";
            mStatus = "";
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStatus() {
        return mStatus;
    }
}
