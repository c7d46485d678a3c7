/*
 * Parses a generic-lookup JSON response, turning its conditionCode into one of the integer
 * constants declared here and collecting the loyalty flag, application list and name/value
 * condition parameters. fromJson is the only writer. The getters expose what it stored, with
 * getStatusString giving the raw code next to the mapped number. Parse errors are printed and end
 * the parse, so a response code that was never mapped stays 0, which equals UNKOWN_SERVER_CODE.
 */
package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.sso_lib.models.ParameterModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GenericLookupResponseModel class
 *
 */
public class GenericLookUpResponseModel extends Model implements JSONNable {

    /**
     * These are the values returned by getSCVResponseCode; 0 also stands for any code the mapping
     * does not recognise. INSUFFICIENT_INFO (3) and INSSUFICIENT_INFO (13) are distinct values
     * produced by distinct server codes.
     */
    public static final int UNKOWN_SERVER_CODE = 0;
    public static final int EMAIL_DONT_EXIST = 1;
    public static final int EMAIL_EXIST_AS_IDENTIFICATION_EMAIL = 2;
    public static final int INSUFFICIENT_INFO = 3;
    public static final int INVALID_LOYALTY_CARD_TYPE = 4;
    public static final int ACCOUNT_BLOCKED = 5;
    public static final int INVALID_EMAIL_FORMAT = 6;
    public static final int MISSING_LEGAL_ENTITY = 7;
    public static final int MISSING_LOYALTY_TYPE = 8;
    public static final int MISSING_LOYALTY_INFO_FOR_COUNTRY_AND_BRAND = 9;
    public static final int NO_LOYALTY_ID_AND_TYPE_RECORD = 10;
    public static final int MULTIPLE_RECORDS_WITH_LOYALTY_ID_AND_TYPE = 11;
    public static final int COUNTRY_NOT_AVAILABLE = 12;
    public static final int INSSUFICIENT_INFO = 13;

    protected String statusString = "";
    private int mScvResponseCode;
    private String jsonResponse = "";
    private String mLoyaltyMember = "";
    private ArrayList<String> listOfApplications = new ArrayList<String>();
    private ArrayList<ParameterModel> conditionParameters = new ArrayList<ParameterModel>();

    /**
     * Source retention means the annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenericLookupSCVCode {}

  public ArrayList<ParameterModel> getConditionCodeParameters() {
      return conditionParameters;
  }

    private void fillListOfApplications(JSONObject reader) {
        listOfApplications = fillStringArray(reader, "listOfApplications", "application");
    }

    public ArrayList<String> getListOfApplications() {
        return listOfApplications;
    }

    public void fromJson(String jsonResponse) {
        this.jsonResponse = jsonResponse;
        try {
            JSONObject reader = new JSONObject(jsonResponse);
            statusString = reader.getString("conditionCode");
            // Required here: if loyaltyMember is missing, this throws after statusString is set
            // but before the code is mapped, so getSCVResponseCode returns 0.
            mLoyaltyMember = reader.getString("loyaltyMember");
            // The Integer result is unboxed into the int field.
            mScvResponseCode = toSCVReponseCode(statusString);
            fillListOfApplications(reader);
            // The parameter block is optional. Each entry needs name and value, and a bad entry
            // stops the loop but keeps the earlier entries.
            if (reader.has("conditionCodeParameter")) {
                JSONArray cosumerAttributesArray = reader
                        .getJSONObject("conditionCodeParameter")
                        .getJSONArray("parameter");

                for (int i = 0; i < cosumerAttributesArray.length(); i++) {
                    JSONObject consumerAttribute = (JSONObject) cosumerAttributesArray.get(i);
                    String name = consumerAttribute.getString("name");
                    String value = consumerAttribute.getString("value");

                    ParameterModel parameter = new ParameterModel(name, value);

                    conditionParameters.add(parameter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "Y" is true; the empty default gives false.
     */
    public boolean isLoyaltyMember() {
        return mLoyaltyMember.equals("Y");
    }

    public int getSCVResponseCode() {
        return mScvResponseCode;
    }
    public String getStatusString() {
        return statusString;
    }

    /**
     * Uses an exact-string chain, so "iCCD_GNRC_LKUP_0005" gives ACCOUNT_BLOCKED (5). The codes
     * for 10 to 13 are written with a five-digit suffix such as "iCCD_GNRC_LKUP_00010", so
     * "iCCD_GNRC_LKUP_0010" matches nothing and yields UNKOWN_SERVER_CODE.
     */
    private Integer toSCVReponseCode(String conditionCode) {
        return conditionCode.equals("iCCD_GNRC_LKUP_0001") ? EMAIL_DONT_EXIST :
                conditionCode.equals("iCCD_GNRC_LKUP_0002") ? EMAIL_EXIST_AS_IDENTIFICATION_EMAIL :
                conditionCode.equals("iCCD_GNRC_LKUP_0003") ? INSUFFICIENT_INFO :
                conditionCode.equals("iCCD_GNRC_LKUP_0004") ? INVALID_LOYALTY_CARD_TYPE :
                conditionCode.equals("iCCD_GNRC_LKUP_0005") ? ACCOUNT_BLOCKED :
                conditionCode.equals("iCCD_GNRC_LKUP_0006") ? INVALID_EMAIL_FORMAT :
                conditionCode.equals("iCCD_GNRC_LKUP_0007") ? MISSING_LEGAL_ENTITY :
                conditionCode.equals("iCCD_GNRC_LKUP_0008") ? MISSING_LOYALTY_TYPE :
                conditionCode.equals("iCCD_GNRC_LKUP_0009") ? MISSING_LOYALTY_INFO_FOR_COUNTRY_AND_BRAND :
                conditionCode.equals("iCCD_GNRC_LKUP_00010") ? NO_LOYALTY_ID_AND_TYPE_RECORD :
                conditionCode.equals("iCCD_GNRC_LKUP_00011") ? MULTIPLE_RECORDS_WITH_LOYALTY_ID_AND_TYPE :
                conditionCode.equals("iCCD_GNRC_LKUP_00012") ? COUNTRY_NOT_AVAILABLE :
                conditionCode.equals("iCCD_GNRC_LKUP_00013") ? INSSUFICIENT_INFO :
                UNKOWN_SERVER_CODE;
    }
}
