/*
 * Parses an email-lookup JSON response into an account status, an optional loyalty flag, a list of
 * applications and name/value condition parameters, keeping the raw JSON for toString. fromJson
 * fills every field in one pass. The other methods derive answers by scanning the stored
 * parameters, such as the account type, the eUCI value and the loyalty member id. A JSON error is
 * printed and stops parsing, so fields set before it keep their values.
 */
package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.common.util.TextUtils;
import com.lorvidex.sso_lib.models.ParameterModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailLookUpResponseModel extends Model implements JSONNable {

    public static enum EmailAccountStatus {
        EMAIL_EXISTS, EMAIL_DOES_NOT_EXIST, EMAIL_EXISTS_BLOCKED
    };

    public static enum EmailAccountType {
        FULL_ACCOUNT, LIGHT_ACCOUNT, NONE
    }

    /**
     * Holds the raw conditionCode; it is protected, so subclasses can read the unmapped code.
     */
    protected String statusString = "";
    private String mLoyaltyMember = "";
    private EmailAccountStatus status = null;
  private String jsonResponse = "";
  private ArrayList<String> listOfApplications = new ArrayList<String>();
  private ArrayList<ParameterModel> conditionParameters = new ArrayList<ParameterModel>();

  /**
   * Codes other than the three listed leave status unchanged, which is null on a fresh object.
   */
  private void fillStatus(String statusString) {
      if (statusString.equals("iCCD_EML_LKUP_0002")) {
          status = EmailAccountStatus.EMAIL_EXISTS;
      } else if (statusString.equals("iCCD_EML_LKUP_0001")) {
          status = EmailAccountStatus.EMAIL_DOES_NOT_EXIST;
      } else if (statusString.equals("iCCD_EML_LKUP_0005")) {
          status = EmailAccountStatus.EMAIL_EXISTS_BLOCKED;
      }
  }

  public ArrayList<ParameterModel> getConditionCodeParameters() {
      return conditionParameters;
  }

  private void fillListOfApplications(JSONObject reader) {
      listOfApplications =  fillStringArray(reader, "listOfApplications", "application");
  }

  public ArrayList<String> getListOfApplications() {
      return listOfApplications;
  }

  public EmailAccountStatus getStatus() {
      return status;
  }

    public void setStatus(EmailAccountStatus status) {
        this.status = status;
    }

    /**
     * The first account_type parameter whose value is FULL or LIGHT wins; other values keep the
     * scan going, and no match gives NONE.
     */
    public EmailAccountType getType() {
        for (ParameterModel parameter : conditionParameters) {
            if (parameter.getName().equals("account_type")) {
                if(parameter.getValue().equals("FULL")) {
                    return EmailAccountType.FULL_ACCOUNT;
                } else if (parameter.getValue().equals("LIGHT")) {
                    return EmailAccountType.LIGHT_ACCOUNT;
                }
            }
        }
        return EmailAccountType.NONE;
    }

  /**
   * Returns the value of the first parameter named exactly "eUCI", or an empty string when there
   * is none; hasEUCI relies on that empty result.
   */
  public String getEUCI() {
    String euci = "";
      if (conditionParameters != null && !conditionParameters.isEmpty()) {
          for (ParameterModel param : conditionParameters) {
              if ("eUCI".equals(param.getName())) {
                  euci = param.getValue();
                  break;
              }
          }
      }
    return euci;
  }

  /**
   * Only the exact string "Y" counts; a response without loyaltyMember keeps the empty default and
   * gives false.
   */
  public boolean isLoyaltyMember() {
      return mLoyaltyMember.equals("Y");
  }

  public boolean hasEUCI() {
      return !TextUtils.isEmpty(getEUCI());
  }

  /**
   * Returns the value of the first loyaltyMemberId parameter, or an empty string when none is
   * present.
   */
  public String getLoyaltyMemberId() {
      for (ParameterModel parameter : conditionParameters) {
          if (parameter.getName().equals("loyaltyMemberId")) {
              return parameter.getValue();
          }

      }
      return "";

  }
  public String toString() {
    return jsonResponse;
  }

  public void fromJson(String jsonResponse) {
      this.jsonResponse = jsonResponse;
      try {
          JSONObject reader = new JSONObject(jsonResponse);

          // Required: a missing conditionCode throws here and nothing below is parsed, so status
          // stays null.
          statusString = reader.getString("conditionCode");

          // Optional in this response, whereas the generic lookup reads it unconditionally.
          if(reader.has("loyaltyMember")) {
              mLoyaltyMember = reader.getString("loyaltyMember");
          }

          fillStatus(statusString);
          fillListOfApplications(reader);
          // The parameter block is optional. When present, each entry must hold both name and
          // value, or the loop stops at that entry and keeps the ones already added.
          if(reader.has("conditionCodeParameter")) {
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
}
