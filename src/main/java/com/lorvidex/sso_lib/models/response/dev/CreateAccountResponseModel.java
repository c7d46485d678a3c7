/*
 * Maps the reply of an account-creation call to a condition code string, a list of applications
 * and a list of condition parameters, using Gson. The static fromJson builds a Gson that decodes
 * ApplicationList through ApplicationListDeserializer, while the parameter list uses its
 * field-level adapter. It always returns an instance, falling back to the constructor defaults on
 * empty input or any exception.
 */
package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.ApplicationList;
import com.lorvidex.sso_lib.models.response.dev.models.ParameterModel;
import com.lorvidex.sso_lib.models.response.dev.parse.ApplicationListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterListAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * This class represents a model for the response for a Registration
 * account creation included in the response of the Registration create call
 * 
 */
public class CreateAccountResponseModel {
    // conditionCode
    @SerializedName("conditionCode")
    private String mConditionCode;
    // listOfApplications
    @SerializedName("listOfApplications")
    private ApplicationList mListOfApplications;
    // conditionCodeParameter
    @SerializedName("conditionCodeParameter")
    @JsonAdapter(ConditionParameterListAdapter.class)
    private ArrayList<ParameterModel> mConditionParameters;

    /**
     * Defaults survive for keys the JSON omits, because Gson creates the object through this
     * constructor before filling fields.
     */
    public CreateAccountResponseModel() {
        mConditionCode = "";
        mListOfApplications = new ApplicationList();
        mConditionParameters = new ArrayList<ParameterModel>();
    }

    public String getConditionCode() {
        return mConditionCode;
    }

    public ApplicationList getListOfApplications() {
        return mListOfApplications;
    }

    public ArrayList<ParameterModel> getConditionParameters() {
        return mConditionParameters;
    }

    public static CreateAccountResponseModel fromJson(String data) {
        CreateAccountResponseModel model;
        try {
            model = new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ApplicationList>() {}.getType(), new ApplicationListDeserializer())
                    .create()
                    .fromJson(data, CreateAccountResponseModel.class);
            if (model == null) {
                model = new CreateAccountResponseModel();
            }
        } catch (Exception e) {
            model = new CreateAccountResponseModel();
        }
        return model;
    }
}
