/*
 * Holds an authentication-details reply built by Gson from JSON: the condition code becomes an
 * AuthStatus through AuthStatusAdapter, the condition parameters a list through
 * ConditionParameterListAdapter, and the social and scv objects their own models. The static
 * fromJson is the entry point and never returns null: empty input or any parse exception yields an
 * instance carrying the constructor defaults. passwordExists then reads one flag out of the
 * parameter list.
 */
package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.AuthStatus;
import com.lorvidex.sso_lib.models.response.dev.models.ParameterModel;
import com.lorvidex.sso_lib.models.response.dev.models.SCVModel;
import com.lorvidex.sso_lib.models.response.dev.models.SocialModel;
import com.lorvidex.sso_lib.models.response.dev.parse.AuthStatusAdapter;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterListAdapter;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuthDetailsResponseModel {
    // status
    @SerializedName("conditionCode")
    @JsonAdapter(AuthStatusAdapter.class)
    private AuthStatus mAuthStatus;

    // conditionParams
    @SerializedName("conditionCodeParameter")
    @JsonAdapter(ConditionParameterListAdapter.class)
    private ArrayList<ParameterModel> mConditionParameters;

    // social
    @SerializedName("social")
    private SocialModel mSocialModel;

    // scv
    @SerializedName("scv")
    private SCVModel mScvModel;

    /**
     * Gson calls this no-argument constructor, so any key absent from the JSON keeps these
     * defaults instead of null.
     */
    public AuthDetailsResponseModel() {
        mAuthStatus = AuthStatus.NONE;
        mConditionParameters = new ArrayList<ParameterModel>();
        mSocialModel = new SocialModel();
        mScvModel = new SCVModel();
    }

    public AuthStatus getAuthStatus() {
        return mAuthStatus;
    }

    public ArrayList<ParameterModel> getConditionCodeParameters() {
        return mConditionParameters;
    }

    public SocialModel getSocial() {
        return mSocialModel;
    }

    public SCVModel getSCV() {
        return mScvModel;
    }

    public boolean passwordExists() {
        // A JSON null for conditionCodeParameter can still leave the list null, hence the check.
        if (mConditionParameters == null || mConditionParameters.isEmpty()) {
            return false;
        }

        for (ParameterModel p : mConditionParameters) {
            if ("pwd_exists".equals(p.getName())) {
                // The first pwd_exists parameter decides: value Y gives true, any other value,
                // e.g. N, gives false without looking further.
                return "Y".equals(p.getValue());
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "AuthDetailsResponseModel [authStatus=" + mAuthStatus
                + ", conditionParameters=" + mConditionParameters
                + ", socialModel=" + mSocialModel + ", scvModel=" + mScvModel + "]";
    }

    public static AuthDetailsResponseModel fromJson(String data) {
        AuthDetailsResponseModel model;
        try {
            // Gson returns null for empty input, which the next check replaces with a default
            // instance.
            model = new Gson().fromJson(data, AuthDetailsResponseModel.class);
            if (model == null) {
                model = new AuthDetailsResponseModel();
            }
        } catch (Exception e) {
            model = new AuthDetailsResponseModel();
        }
        return model;
    }
}
