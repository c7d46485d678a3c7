/*
 * Turns an already-decoded consent master data response, given as lists and maps, into
 * CachedMasterDataResponseConsentModel records gathered in one list. fromJsonArray walks the outer
 * list and hands each record's "parameter" list to parseToCriteriaModel. That method copies
 * recognised name/value pairs into a fresh model. Nothing here clears the list, so calling
 * fromJsonArray again appends to the earlier results.
 */
package com.lorvidex.scv.common.model.response;

import android.support.annotation.NonNull;

import com.lorvidex.scv.common.model.CachedMasterDataResponseConsentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Model class that represents the response received from getCachedMasterData Consent web service.
 */

public class CachedMasterDataConsentResponseModel {

    /**
     * Starts empty and is filled only by fromJsonArray, so the getter returns an empty list before
     * parsing and the same list object afterwards.
     */
    private ArrayList<CachedMasterDataResponseConsentModel> listOfMasterDataProperties = new
            ArrayList();

    /**
     * Getter for the local list that contains the result of invoking the web service.
     *
     * @return An ArrayList containing the consent properties for a given country.
     */
    public ArrayList<CachedMasterDataResponseConsentModel> getListofCachedMasterDataConsentModel
    () {
        return listOfMasterDataProperties;
    }

    /**
     * Method that converts the response (in JSON format) to its local equivalent ArrayList.
     *
     * @param masterCountryList JSON input containing response from MasterDataConsent web service.
     */
    public void fromJsonArray(List<Map> masterCountryList) {

        for (int i = 0; i < masterCountryList.size(); i++) {
            // The declared element type is not enforced at runtime, so an element may be a nested
            // list. A map is treated as a single record that carries its own "parameter" list.
            if (masterCountryList.get(i) instanceof Map) {
                List<Map> parameter = (List<Map>) masterCountryList.get(i).get("parameter");
                CachedMasterDataResponseConsentModel cachedMasterDataResponseConsentModel =
                        parseToCriteriaModel(parameter);
                listOfMasterDataProperties.add(cachedMasterDataResponseConsentModel);
            } else {
                // A non-map element is treated as a list of records, so one outer element can
                // produce several models; for example, a list holding two record maps adds two
                // entries.
                List<Map> criteriaContainer = (List<Map>) masterCountryList.get(i);
                for (int y = 0; y < criteriaContainer.size(); y++) {
                    List<Map> parameter = (List<Map>) criteriaContainer.get(y).get("parameter");
                    CachedMasterDataResponseConsentModel cachedMasterDataResponseConsentModel =
                            parseToCriteriaModel(parameter);
                    listOfMasterDataProperties.add(cachedMasterDataResponseConsentModel);
                }
            }
        }
    }

    @NonNull
    private CachedMasterDataResponseConsentModel parseToCriteriaModel(List<Map> parameter) {
        CachedMasterDataResponseConsentModel cachedMasterDataResponseConsentModel =
                new CachedMasterDataResponseConsentModel();
        // Names are matched exactly and case-sensitively: "Version" and "ConsentType" are
        // capitalised, while "language" and "isoA2Code" are not. Unknown names are ignored, and a
        // repeated name overwrites the earlier value. Each entry needs a non-null "name", because
        // equals is called on it.
        for (int x = 0; x < parameter.size(); x++) {
            Map mapElement = parameter.get(x);
            if (mapElement.get("name").equals("Version")) {
                cachedMasterDataResponseConsentModel.setVersion((String) mapElement.get("value"));
            }
            if (mapElement.get("name").equals("ConsentType")) {
                cachedMasterDataResponseConsentModel.setConsentType((String) mapElement.get
                        ("value"));
            }

            if (mapElement.get("name").equals("ConsentLevel1")) {
                cachedMasterDataResponseConsentModel.setConsentLevel1((String) mapElement.get
                        ("value"));
            }
            if (mapElement.get("name").equals("ConsentLevel2")) {
                cachedMasterDataResponseConsentModel.setConsentLevel2((String) mapElement.get
                        ("value"));

            }

            if (mapElement.get("name").equals("ConsentLevel3")) {
                cachedMasterDataResponseConsentModel.setConsentLevel3((String) mapElement.get
                        ("value"));
            }

            if (mapElement.get("name").equals("language")) {
                cachedMasterDataResponseConsentModel.setLanguage((String) mapElement.get("value"));
            }

            if (mapElement.get("name").equals("isoA2Code")) {
                cachedMasterDataResponseConsentModel.setIsoA2Code((String) mapElement.get("value"));
            }
        }

        // Fields whose names did not appear in the parameter list are left untouched by this
        // method.
        return cachedMasterDataResponseConsentModel;
    }


}
