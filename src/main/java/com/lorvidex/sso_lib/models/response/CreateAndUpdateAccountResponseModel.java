/*
 * Extends the social-link response parse with a list of application names, parsing the same JSON a
 * second time after the parent's fromJson has run.
 */
package com.lorvidex.sso_lib.models.response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAndUpdateAccountResponseModel extends SocialLinkResponseModel {
    private ArrayList<String> listOfApplications = new ArrayList<String>();

    @Override
    public void fromJson(String jsonResponse) {
        super.fromJson(jsonResponse);
        try {
            JSONObject reader = new JSONObject(jsonResponse);
            fillListOfApplications(reader);
        }catch (JSONException e) {
            // Malformed JSON leaves an empty list rather than one from a previous call.
            listOfApplications = new ArrayList<String>();
        }
    }

    private void fillListOfApplications(JSONObject reader) {
        listOfApplications = fillStringArray(reader, "listOfApplications", "application");
    }

    /**
     * True when the inherited status code does not begin with "iCCD"; a code such as "iCCD_X"
     * gives false.
     */
    public boolean includeSocialLink() {
        return !this.statusString.startsWith("iCCD");
    }

    public ArrayList<String> getApplicationsList() {
        return listOfApplications;
    }
}
