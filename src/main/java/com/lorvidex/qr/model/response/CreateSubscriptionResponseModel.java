/*
 * Holds the parsed reply to a create-subscription call: Gson fills the fields, and the
 * applications list and condition code pass through their own adapters. Fields missing from the
 * JSON keep their initial values, so a caller then sees an empty list, empty strings and UNKNOWN.
 */
package com.lorvidex.qr.model.response;

import com.lorvidex.qr.model.response.parser.ListOfApplicationsTypeAdapter;
import com.lorvidex.qr.model.response.parser.SubscriptionStatusTypeAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;

public class CreateSubscriptionResponseModel {

    @JsonAdapter(ListOfApplicationsTypeAdapter.class)
    private ArrayList<String> listOfApplications = new ArrayList<>();
    private String optoutId = "";
    private String euci = "";
    /**
     * Gson reads this from the JSON key conditionCode, but callers reach it through
     * getSubscriptionStatus and setSubscriptionStatus, so renaming the field changes the key that
     * is read.
     */
    @JsonAdapter(SubscriptionStatusTypeAdapter.class)
    private SubscriptionStatus conditionCode = SubscriptionStatus.UNKNOWN;

    public ArrayList<String> getListOfApplications() {
        return listOfApplications;
    }

    public void setListOfApplications(ArrayList<String> listOfApplications) {
        this.listOfApplications = listOfApplications;
    }

    public String getOptoutId() {
        return optoutId;
    }

    public void setOptoutId(String optoutId) {
        this.optoutId = optoutId;
    }

    public String getEuci() {
        return euci;
    }

    public void setEuci(String euci) {
        this.euci = euci;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return conditionCode;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.conditionCode = subscriptionStatus;
    }

}
