package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.SocialUnlinkStatus;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterValueAdapter;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Model for Social Unlink Response
 */
public class SocialUnlinkResponseModel {
    /**
     * Message with some information about result
     */
    @JsonAdapter(ConditionParameterValueAdapter.class)
    @SerializedName("conditionCodeParameter")
    private String             mMessage = "";
    /**
     * Status of unlinked Social Account
     */
    @SerializedName("conditionCode")
    private SocialUnlinkStatus mStatus  = SocialUnlinkStatus.NONE;

    /**
     * @return Message with some information about result
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @return status of unlinked Social Account
     */
    public SocialUnlinkStatus getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "SocialUnlinkResponseModel [message=" + mMessage + ", status=" + mStatus + "]";
    }

    /**
     * Convert Json into SocialUnlinkResponseModel
     * 
     * @param json
     *            json data
     * @return return SocialUnlinkResponseModel or an empty
     *         SocialUnlinkResponseModel if the json is invalid
     */
    public static SocialUnlinkResponseModel fromJson(String json) {
        SocialUnlinkResponseModel model;

        try {
            // conditionCode has no field adapter here; SocialUnlinkStatus is converted by the
            // adapter declared on the enum itself.
            model = new Gson().fromJson(json, SocialUnlinkResponseModel.class);
            
            // Null or empty input makes Gson return null, so an empty model is used instead.
            if (model == null) {
                model = new SocialUnlinkResponseModel();
            }
        } catch(Exception e) {
            // Any parse failure yields a default model with an empty message and status NONE.
            model = new SocialUnlinkResponseModel(); 
        }

        return model;
    }
}
