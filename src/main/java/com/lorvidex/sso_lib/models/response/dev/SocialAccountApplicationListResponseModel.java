package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.SocialAccountApplicationStatus;
import com.lorvidex.sso_lib.models.response.dev.models.SocialAccountModel;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterValueAdapter;
import com.lorvidex.sso_lib.models.response.dev.parse.SocialAccountApplicationStatusAdapter;
import com.lorvidex.sso_lib.models.response.dev.parse.SocialAccountModelListAdapter;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for Social Application List Response
 */
public class SocialAccountApplicationListResponseModel {
    /**
     * Message with some information about result
     */
    @JsonAdapter(ConditionParameterValueAdapter.class)
    @SerializedName("conditionCodeParameter")
    private String                         mMessage            = "";
    /**
     * List of linked Social Accounts
     */
    @JsonAdapter(SocialAccountModelListAdapter.class)
    @SerializedName("socialApplications")
    private ArrayList<SocialAccountModel>  mSocialApplications = new ArrayList<SocialAccountModel>();
    /**
     * Status of linked Social Account
     */
    @JsonAdapter(SocialAccountApplicationStatusAdapter.class)
    @SerializedName("conditionCode")
    private SocialAccountApplicationStatus mStatus             = SocialAccountApplicationStatus.NONE;

    /**
     * @return Message with some information about result
     */
    public String getMessage() {
        // Keeps the "" default when conditionCodeParameter is absent from the JSON.
        return mMessage;
    }

    /**
     * @return status of linked Social Account
     */
    public SocialAccountApplicationStatus getStatus() {
        return mStatus;
    }

    /**
     * @return list of linked Social Accounts
     */
    public ArrayList<SocialAccountModel> getSocialApplications() {
        // Returns the model's own list, so changes made by the caller show up in this model.
        return mSocialApplications;
    }

    /**
     * Prints the message, each linked account through its own toString, and the status.
     */
    @Override
    public String toString() {
        return "SocialAccountApplicationListResponseModel [message=" + mMessage + ", socialApplications=" + mSocialApplications + ", status=" + mStatus + "]";
    }

    /**
     * Convert Json into SocialAccountApplicationListResponseModel
     * 
     * @param json
     *            json data
     * @return return SocialAccountApplicationListResponseModel or an empty
     *         SocialAccountApplicationListResponseModel if the json is invalid
     */
    public static SocialAccountApplicationListResponseModel fromJson(String json) {
        SocialAccountApplicationListResponseModel model;

        try {
            // Gson returns null for null or empty input, so a default model stands in; callers
            // never receive null.
            model = new Gson().fromJson(json, SocialAccountApplicationListResponseModel.class);
            
            if (model == null) {
                model = new SocialAccountApplicationListResponseModel();
            }
        } catch(Exception e) {
            // Any parse failure, including one thrown by a field adapter, yields a default model:
            // empty message, empty list and status NONE.
            model = new SocialAccountApplicationListResponseModel(); 
        }

        return model;
    }
}
