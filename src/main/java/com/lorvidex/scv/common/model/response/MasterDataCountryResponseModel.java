/*
 * Holds a country master data response, which can be filled in two ways. fromJson parses a JSON
 * string through inherited helpers into application names and MasterDataCountryCriteria records.
 * fromJsonArray instead takes an already-decoded list of maps and builds records by matching
 * parameter names. Both paths append to the same record list, and nothing clears it, so repeated
 * or mixed calls accumulate records.
 */
package com.lorvidex.scv.common.model.response;

import android.support.annotation.NonNull;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.MasterDataCountryCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class that represents the response received from getMasterData Country web service.
 */

public class MasterDataCountryResponseModel extends Model implements JSONNable {

    private ArrayList<String> listOfApplications;

    /**
     * Shared by fillProperties and fromJsonArray; getListOfMasterDataCountryRecord hands out this
     * same list rather than a copy.
     */
    private ArrayList<MasterDataCountryCriteria> listOfMasterDataProperties = new ArrayList<>();

    @Override
    public void fromJson(String jsonData) {
        try {
            JSONObject data = new JSONObject(jsonData);

            fillListOfApplications(data);
            fillProperties(data);

        } catch (JSONException e) {
            // On invalid JSON the exception is only printed; any records gathered earlier stay in
            // the list.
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
        ArrayList<JSONNable> array = fillArray(data, MasterDataCountryCriteria.class, "masterDataList", "masterDataRecord");
        for (JSONNable object : array) {
            listOfMasterDataProperties.add((MasterDataCountryCriteria) object);
        }

    }

    /**
     * Getter for the local list that contains the result of invoking the web service.
     *
     * @return An ArrayList containing the country properties.
     */
    public ArrayList<MasterDataCountryCriteria> getListOfMasterDataCountryRecord() {
        return listOfMasterDataProperties;
    }

    /**
     * Method that converts the response (in JSON format) to its local equivalent ArrayList.
     *
     * @param masterCountryList JSON input containing response from MasterDataCountry web service.
     */
    public void fromJsonArray(List<Map> masterCountryList) {

        for (int i = 0; i < masterCountryList.size(); i++) {
            // A map element is one record with a "parameter" list; any other element is cast to a
            // list of such records and each one is parsed in turn.
            if (masterCountryList.get(i) instanceof Map) {
                List<Map> parameter = (List<Map>) masterCountryList.get(i).get("parameter");
                MasterDataCountryCriteria masterDataCountryCriteria = parseToCriteriaModel(parameter);
                listOfMasterDataProperties.add(masterDataCountryCriteria);
            } else {
                List<Map> criteriaContainer = (List<Map>) masterCountryList.get(i);
                for (int y = 0; y < criteriaContainer.size(); y++) {
                    List<Map> parameter = (List<Map>) criteriaContainer.get(y).get("parameter");
                    MasterDataCountryCriteria masterDataCountryCriteria = parseToCriteriaModel(parameter);
                    listOfMasterDataProperties.add(masterDataCountryCriteria);
                }
            }
        }
    }

    @NonNull
    private MasterDataCountryCriteria parseToCriteriaModel(List<Map> parameter) {
        MasterDataCountryCriteria masterDataCountryCriteria = new MasterDataCountryCriteria();
        // Matching is exact and case-sensitive, for example "zipcoderequired" in all lower case
        // but "isoA2Code" in camel case. Unknown names are skipped, and each entry needs a
        // non-null "name".
        for (int x = 0; x < parameter.size(); x++) {
            Map mapElement = parameter.get(x);
            if (mapElement.get("name").equals("isoA2Code")) {
                masterDataCountryCriteria.setIsoa2code((String) mapElement.get("value"));
            }
            if (mapElement.get("name").equals("minimumAge")) {
                String value = (String) mapElement.get("value");
                // An empty minimumAge is replaced with "-1" so that Integer.parseInt does not
                // fail. For example, "" gives minimumAge -1 and "16" gives 16, while any other
                // non-numeric text throws NumberFormatException.
                if (value.isEmpty()) {
                    value = "-1";
                }
                masterDataCountryCriteria.setMinimumAge(Integer.parseInt(value));
            }
            if (mapElement.get("name").equals("parentalConsentAge")) {
                // This has no empty-string substitution, so the value must be numeric text such as
                // "18".
                masterDataCountryCriteria.setParentalConsentAge(Integer.parseInt((String)
                        mapElement.get("value")));
            }
            if (mapElement.get("name").equals("zipcoderequired")) {
                // Only the exact string "Y" gives true; "y", "N" or any other value gives false.
                masterDataCountryCriteria.setZipCodeRequired(mapElement.get("value").equals("Y"));
            }
            if (mapElement.get("name").equals("shortName")) {
                masterDataCountryCriteria.setShortName((String) mapElement.get("value"));
            }
            if (mapElement.get("name").equals("isdCode")) {
                masterDataCountryCriteria.setIsdCode((String) mapElement.get("value"));
            }
        }
        return masterDataCountryCriteria;
    }

}
