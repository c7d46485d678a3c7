package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.SocialLinkStatus;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterValueAdapter;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Model for Social Link Response
 */
public class SocialLinkResponseModel {
    /**
     * Message with some information about result
     */
    @JsonAdapter(ConditionParameterValueAdapter.class)
    @SerializedName("conditionCodeParameter")
    private String           mMessage     = "";
    /**
     * Status of linked Social Account
     */
    @SerializedName("conditionCode")
    private SocialLinkStatus mStatus      = SocialLinkStatus.NONE;
    /**
     * OAuth token returned by the server
     */
    @SerializedName("oAuthToken")
    private String           mOAuthToken  = "";

    /**
     * @return Message with some information about result
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @return status of linked Social Account
     */
    public SocialLinkStatus getStatus() {
        return mStatus;
    }

    /**
     * @return OAuth token returned by the server
     */
    public String getOAuthToken() {
        // May be "" when no token came back; use hasOAuthToken() before relying on it.
        return mOAuthToken;
    }
    
    /**
     * @return true if the OAuth Token is not null or empty
     */
    public boolean hasOAuthToken() {
        // Checks for null as well as "", since a JSON null for oAuthToken replaces the "" default.
        return mOAuthToken != null && !mOAuthToken.isEmpty();
    }

    /**
     * Convert Json into SocialLinkResponseModel
     * 
     * @param json
     *            json data
     * @return return SocialLinkResponseModel or an empty SocialLinkResponseModel if the
     *         json is invalid
     */
    public static SocialLinkResponseModel fromJson(String json) {
        SocialLinkResponseModel model;

        try {
            // conditionCode has no field adapter here; SocialLinkStatus is converted by the
            // adapter declared on the enum itself.
            model = new Gson().fromJson(json, SocialLinkResponseModel.class);
            
            if (model == null) {
                model = new SocialLinkResponseModel();
            }
        } catch(Exception e) {
            // Any parse failure yields a default model with status NONE and an empty token.
            model = new SocialLinkResponseModel(); 
        }

        return model;
    }
}
