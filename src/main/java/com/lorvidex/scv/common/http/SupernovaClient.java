/*
 * Posts master-data lookups for countries and consent versions and returns the raw response
 * message as a string. Both methods send to the same endpoint, and only the model in the body
 * differs. SCVPostRequest adds clientId to that body.
 */
package com.lorvidex.scv.common.http;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.model.Environment;
import com.lorvidex.scv.common.model.request.MasterDataConsentRequestModel;
import com.lorvidex.scv.common.model.request.MasterDataCountryRequestModel;

import java.io.IOException;

public class SupernovaClient extends BaseClient {

    private static final String MASTER_DATA = "masterdata/lookUpMasterData";

    public SupernovaClient(Environment environment) {
        super(environment);
    }

    public String doGetMasterDataCountry(MasterDataCountryRequestModel requestModel, String clientId) throws IOException,
            SupernovaException {
        // BASE_URL ends with a slash, so this yields
        // .../scvRESTServices/masterdata/lookUpMasterData.
        SCVPostRequest httpPost = new SCVPostRequest(BASE_URL + MASTER_DATA, clientId).withModel(requestModel);
        return httpPost.execute().getMessage();
    }

    public String doGetConsentVersion(MasterDataConsentRequestModel requestModel,String clientId) throws IOException,
            SupernovaException {
        SCVPostRequest httpPost = new SCVPostRequest(BASE_URL + MASTER_DATA,clientId).withModel(requestModel);
        return httpPost.execute().getMessage();
    }

}
