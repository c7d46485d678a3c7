/*
 * Represents an email lookup reply decoded by Gson: the condition code becomes an
 * EmailAccountStatus, alongside an application list and a list of name/value condition parameters.
 * The derived getters scan that parameter list by name: getEmailAccountType looks for
 * account_type, getLoyaltyMemberId for loyaltyMemberId and getEUCI for eUCI. Each returns a NONE
 * or empty fallback when nothing matches. fromJson always yields an instance, using constructor
 * defaults when the input is empty or parsing throws.
 */
package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.sso_lib.models.response.dev.models.ApplicationList;
import com.lorvidex.sso_lib.models.response.dev.models.EmailAccountStatus;
import com.lorvidex.sso_lib.models.response.dev.models.EmailAccountType;
import com.lorvidex.sso_lib.models.response.dev.models.ParameterModel;
import com.lorvidex.sso_lib.models.response.dev.parse.ApplicationListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterListAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class EmailLookUpResponseModel {
    /**
     * No adapter is attached, so Gson's default enum handling maps the condition code onto
     * EmailAccountStatus.
     */
    @SerializedName("conditionCode")
    private EmailAccountStatus mStatus;

    @SerializedName("listOfApplications")
    private ApplicationList mListOfApplications;

    @SerializedName("conditionCodeParameter")
    @JsonAdapter(ConditionParameterListAdapter.class)
    private ArrayList<ParameterModel> mConditionParameters;

    public EmailLookUpResponseModel() {
        mStatus = EmailAccountStatus.NONE;
        mListOfApplications = new ApplicationList();
        mConditionParameters = new ArrayList<ParameterModel>();
    }

    public ArrayList<ParameterModel> getConditionCodeParameters() {
        return mConditionParameters;
    }

    public ArrayList<String> getListOfApplications() {
        // ApplicationList is returned directly as an ArrayList<String>, which it must extend for
        // this to compile.
        return mListOfApplications;
    }

    public EmailAccountStatus getEmailAccountStatus() {
        return mStatus;
    }

    public EmailAccountType getEmailAccountType() {
        // Only null is checked; an empty list just skips the loop and ends at NONE.
        if (mConditionParameters == null) {
            return EmailAccountType.NONE;
        }
        for (ParameterModel parameterModel : mConditionParameters) {
            if ("account_type".equals(parameterModel.getName())) {
                // Example: an account_type value LIGHT gives LIGHT_ACCOUNT; an unknown value does
                // not stop the loop, so a later account_type entry can still decide.
                if (parameterModel.getValue().equals("FULL")) {
                    return EmailAccountType.FULL_ACCOUNT;
                } else if (parameterModel.getValue().equals("LIGHT")) {
                    return EmailAccountType.LIGHT_ACCOUNT;
                }
            }
        }

        return EmailAccountType.NONE;
    }

    public String getLoyaltyMemberId() {
        if (mConditionParameters == null) {
            return "";
        }
        for (ParameterModel parameterModel : mConditionParameters) {
            if ("loyaltyMemberId".equals(parameterModel.getName())) {
                // First match wins; later loyaltyMemberId entries are ignored.
                return parameterModel.getValue();
            }
        }
        return "";
    }

    public String getEUCI() {
        if (mConditionParameters == null || mConditionParameters.isEmpty()) {
            return "";
        }

        for (ParameterModel p : mConditionParameters) {
            if ("eUCI".equals(p.getName())) {
                return p.getValue();
            }
        }

        return "";
    }

    public boolean hasEUCI() {
        // Depends on getEUCI's empty-string fallback, so a missing eUCI parameter reads as no
        // eUCI.
        return !TextUtils.isEmpty(getEUCI());
    }

    public static EmailLookUpResponseModel fromJson(String data) {
        EmailLookUpResponseModel model;
        try {
            model = new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ApplicationList>() {}.getType(), new ApplicationListDeserializer())
                    .create()
                    .fromJson(data, EmailLookUpResponseModel.class);
            if (model == null) {
                model = new EmailLookUpResponseModel();
            }
        } catch (Exception e) {
            model = new EmailLookUpResponseModel();
        }
        return model;
    }
}
