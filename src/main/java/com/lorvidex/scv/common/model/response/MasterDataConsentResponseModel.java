/*
 * Parses a consent master data JSON string into a list of application names and a list of
 * ConsentResponseModel records. It uses the inherited fillStringArray and fillArray helpers with
 * the key pairs listOfApplications/application and masterDataList/masterDataRecord. fromJson must
 * run before the getters return parsed data.
 */
package com.lorvidex.scv.common.model.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.ConsentResponseModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterDataConsentResponseModel extends Model implements JSONNable {

    private ArrayList<String> listOfApplications;

    private ArrayList<ConsentResponseModel> listOfMasterDataProperties = new ArrayList<>();

    @Override
    public void fromJson(String jsonData) {
        try {
            JSONObject data = new JSONObject(jsonData);

            fillListOfApplications(data);
            fillProperties(data);

        } catch (JSONException e) {
            // A JSONException is only printed, so the caller gets no signal that parsing failed.
            e.printStackTrace();
        }
    }

    private void fillListOfApplications(JSONObject data) {
        listOfApplications = fillStringArray(data, "listOfApplications", "application");
    }

    public ArrayList<String> getApplicationsList() {
        return listOfApplications;
    }

    private void fillProperties(JSONObject data) {
        // fillArray returns generic JSONNable items; the cast below relies on each one having been
        // built from ConsentResponseModel.class.
        ArrayList<JSONNable> array = fillArray(data, ConsentResponseModel.class, "masterDataList", "masterDataRecord");
        for (JSONNable object : array) {
            listOfMasterDataProperties.add((ConsentResponseModel) object);
        }

    }

    public ArrayList<ConsentResponseModel> getListofMasterDataConsentModel() {
        return listOfMasterDataProperties;
    }


}
