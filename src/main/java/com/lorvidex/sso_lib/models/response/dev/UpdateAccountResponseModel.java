/*
 * Holds the parsed result of an account update: a raw condition code, a list of application
 * strings and a list of condition parameters. fromJson builds a Gson with
 * ApplicationListDeserializer registered for ApplicationList, parses the text and falls back to a
 * fresh instance with empty defaults whenever parsing yields null or throws, so callers never get
 * null back.
 */
package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.ApplicationList;
import com.lorvidex.sso_lib.models.response.dev.models.ParameterModel;
import com.lorvidex.sso_lib.models.response.dev.parse.ApplicationListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ConditionParameterListAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Update Account response. All public attributes returned when an Update Account is performed
 */
public class UpdateAccountResponseModel {
    /**
     * Kept as the raw server string rather than an enum, and stays empty when the key is absent.
     */
    @SerializedName("conditionCode")
    private String                   conditionCode          = "";
    @SerializedName("listOfApplications")
    private ApplicationList          listOfApplications     = new ApplicationList();
    /**
     * ConditionParameterListAdapter turns the conditionCodeParameter value into ParameterModel
     * entries.
     */
    @JsonAdapter(ConditionParameterListAdapter.class)
    @SerializedName("conditionCodeParameter")
    private ArrayList<ParameterModel> conditionParameters  = new ArrayList<ParameterModel>();
    
    public String getConditionCode() {
        return conditionCode;
    }

    public ApplicationList getListOfApplications() {
        return listOfApplications;
    }

    public ArrayList<ParameterModel> getConditionParameters() {
        return conditionParameters;
    }

    public static UpdateAccountResponseModel fromJson(String json) {
        UpdateAccountResponseModel model;

        try {
            // ApplicationList also names the same deserializer on its class, so listOfApplications
            // is read through ApplicationListDeserializer either way.
            Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<ApplicationList>() {}.getType(), new ApplicationListDeserializer())
                                         .create();            
            model = gson.fromJson(json, UpdateAccountResponseModel.class);

            // Gson returns null for null or empty input and for a bare JSON null; replacing it
            // keeps the result non-null.
            if (model == null) {
                model = new UpdateAccountResponseModel();
            }
        } catch (Exception e) {
            // Malformed JSON or an exception thrown inside an adapter both end here, giving an
            // empty code, an empty application list and no parameters.
            model = new UpdateAccountResponseModel();
        }

        return model;
    }
}
