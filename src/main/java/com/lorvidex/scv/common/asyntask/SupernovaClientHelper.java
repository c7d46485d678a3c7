/*
 * Gives two ways to get master data: getCountryMasterData starts a GetCountryMasterDataAsyncTask
 * that queries the service, while the cache methods read the bundled countries.json or
 * consents.json from the app's assets and filter them locally. Each cache method builds a JsonPath
 * query from the request's criteria parameters, runs it over the asset text and hands the matching
 * records to the response model's fromJsonArray. Every asynchronous request shares the client and
 * client id set at construction.
 */
package com.lorvidex.scv.common.asyntask;

import android.content.Context;

import com.lorvidex.common.model.Environment;
import com.lorvidex.scv.common.http.SupernovaClient;
import com.lorvidex.scv.common.interfaces.MasterDataCountryListener;
import com.lorvidex.scv.common.model.CriteriaParameterModel;
import com.lorvidex.scv.common.model.request.MasterDataConsentRequestModel;
import com.lorvidex.scv.common.model.request.MasterDataCountryRequestModel;
import com.lorvidex.scv.common.model.response.CachedMasterDataConsentResponseModel;
import com.lorvidex.scv.common.model.response.MasterDataCountryResponseModel;
import com.jayway.jsonpath.JsonPath;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SupernovaClientHelper {

    public final static String CONSENTS_JSON_FILE = "consents.json";
    public final static String COUNTRIES_JSON_FILE = "countries.json";
    private String mClientId;
    private SupernovaClient mSupernovaClient;

    /**
     * Builds its own client for the given environment; the other constructor lets a caller supply
     * one.
     */
    public SupernovaClientHelper(String theClientId, Environment theEnvironment) {
        this(new SupernovaClient(theEnvironment), theClientId);
    }
    public SupernovaClientHelper(SupernovaClient theSupernovaClient, String theClientId) {
        mSupernovaClient = theSupernovaClient;
        mClientId = theClientId;
    }

    public void getCountryMasterData(MasterDataCountryRequestModel theMasterDataCountryRequestModel,
                                     MasterDataCountryListener theMasterDataCountryListener) {

        GetCountryMasterDataAsyncTask asyncTask = new GetCountryMasterDataAsyncTask(
                mSupernovaClient, theMasterDataCountryRequestModel,
                theMasterDataCountryListener, mClientId);
        // Returns at once; the result arrives later through the listener.
        asyncTask.execute();
    }

    /**
     * Runs synchronously on the caller's thread and reads the asset again on every call, since
     * nothing is kept between calls.
     */
    public MasterDataCountryResponseModel getCountryMasterDataFromCache(Context theContext, MasterDataCountryRequestModel theMasterDataCountryRequestModel) {
        MasterDataCountryResponseModel masterDataCountry = new MasterDataCountryResponseModel();
        String countriesJsonString = readFromAssets(COUNTRIES_JSON_FILE, theContext);

        // When the criteria list is null, empty or has no known names, the query is
        // $..masterDataRecord and every record in the file is returned.
        List<Map> countryRecords = JsonPath.parse(countriesJsonString)
                .read(getJsonPathQueryFromMasterDataCountryRequest(theMasterDataCountryRequestModel.getCriteriaParameters()));
        masterDataCountry.fromJsonArray(countryRecords);

        return masterDataCountry;
    }

    /**
     * Same flow as the country method, but over consents.json and with the consent parameter
     * positions.
     */
    public CachedMasterDataConsentResponseModel getConsentsMasterDataFromCache(Context theContext, MasterDataConsentRequestModel theMasterDataConsentRequestModel) {

        CachedMasterDataConsentResponseModel masterDataConsents = new CachedMasterDataConsentResponseModel();
        String consentsJsonString = readFromAssets(CONSENTS_JSON_FILE, theContext);

        List<Map> consentRecords = JsonPath.parse(consentsJsonString)
                .read(getJsonPathQueryFromMasterDataConsentRequest(theMasterDataConsentRequestModel.getCriteriaParameters()));
        masterDataConsents.fromJsonArray(consentRecords);

        return masterDataConsents;
    }

    /**
     * Lines are joined without their line breaks, which JSON does not need. If opening or reading
     * fails, the exception is dropped and whatever text was read so far, possibly empty, is
     * returned.
     */
    private String readFromAssets(String filename, Context context) {
        InputStreamReader inputreader = null;
        InputStream inputJson = null;
        StringBuilder returnString = new StringBuilder();
        BufferedReader input = null;
        try {
            inputJson = context.getAssets().open(filename);
            inputreader = new InputStreamReader(inputJson);
            input = new BufferedReader(inputreader);
            String line;
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (inputreader != null) {
                    inputreader.close();
                }
                if (inputJson != null) {
                    inputJson.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }


    /**
     * Builds a JsonPath filter over masterDataRecord entries by mapping each known criterion name
     * to a fixed position in the record's parameter array: legalEntityCode 0, language 1,
     * isoA2Code 2, consentType 4. Names not listed add nothing, and a repeated name adds a second
     * clause for the same position.
     */
    private String getJsonPathQueryFromMasterDataConsentRequest(ArrayList<CriteriaParameterModel> theCriteriaParameters) {
        StringBuilder jsonPathQueryFilter = new StringBuilder();

        if (theCriteriaParameters != null && theCriteriaParameters.size() > 0) {
            for (Iterator<CriteriaParameterModel> it = theCriteriaParameters.iterator(); it.hasNext(); ) {
                CriteriaParameterModel criteriaParam = it.next();
                // Recording the length before this parameter places the separator in front of its
                // clause only when this parameter added a clause and an earlier clause already
                // exists.
                int start = jsonPathQueryFilter.length();
                if (criteriaParam.name().equals("legalEntityCode")) {
                    jsonPathQueryFilter.append("@.parameter[0]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("language")) {
                    jsonPathQueryFilter.append("@.parameter[1]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("isoA2Code")) {
                    jsonPathQueryFilter.append("@.parameter[2]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("consentType")) {
                    jsonPathQueryFilter.append("@.parameter[4]" + ".value == '" + criteriaParam.value() + "'");
                }
                // For legalEntityCode X followed by language en, the filter becomes
                // @.parameter[0].value == 'X' && @.parameter[1].value == 'en'.
                if (start > 0 && jsonPathQueryFilter.length() > start) {
                    jsonPathQueryFilter.insert(start, " && ");
                }
            }
        }

        // An empty filter means no criterion matched, and the query then selects every
        // masterDataRecord.
        return (jsonPathQueryFilter.toString().isEmpty())
                ? "$..masterDataRecord" : "$..masterDataRecord[?(" + jsonPathQueryFilter.toString() + ")]";
    }

    /**
     * Same scheme as the consent query, with the country positions isoA2Code 0, minimumAge 1,
     * parentalConsentAge 2, zipcoderequired 3, shortName 4 and isdCode 5; every value is compared
     * as a quoted string.
     */
    private String getJsonPathQueryFromMasterDataCountryRequest(ArrayList<CriteriaParameterModel> mCriteriaParameters) {
        StringBuilder jsonPathQueryFilter = new StringBuilder();

        if (mCriteriaParameters != null && mCriteriaParameters.size() > 0) {
            for (Iterator<CriteriaParameterModel> it = mCriteriaParameters.iterator(); it.hasNext(); ) {
                CriteriaParameterModel criteriaParam = it.next();
                int start = jsonPathQueryFilter.length();
                if (criteriaParam.name().equals("isoA2Code")) {
                    jsonPathQueryFilter.append("@.parameter[0]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("minimumAge")) {
                    jsonPathQueryFilter.append("@.parameter[1]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("parentalConsentAge")) {
                    jsonPathQueryFilter.append("@.parameter[2]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("zipcoderequired")) {
                    jsonPathQueryFilter.append("@.parameter[3]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (criteriaParam.name().equals("shortName")) {
                    // Backslashes are doubled before quotes are escaped, so the backslash added in
                    // front of a quote is not doubled again; O'Brien becomes O\'Brien inside the
                    // quoted literal.
                    jsonPathQueryFilter.append("@.parameter[4]" + ".value == '" + criteriaParam.value().replace("\\", "\\\\").replace("'", "\\'") + "'");
                }
                if (criteriaParam.name().equals("isdCode")) {
                    jsonPathQueryFilter.append("@.parameter[5]" + ".value == '" + criteriaParam.value() + "'");
                }
                if (start > 0 && jsonPathQueryFilter.length() > start) {
                    jsonPathQueryFilter.insert(start, " && ");
                }
            }
        }

        // For isoA2Code DE alone the result is $..masterDataRecord[?(@.parameter[0].value ==
        // 'DE')].
        return (jsonPathQueryFilter.toString().isEmpty())
                ? "$..masterDataRecord" : "$..masterDataRecord[?(" + jsonPathQueryFilter.toString() + ")]";
    }

}
