package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.ConditionCodeParameters;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No method here uses the EXIST_LINKED, EXIST_NOT_LINKED or NOT_EXIST codes. AccountType, like the
 * Condition annotations, has SOURCE retention and is dropped at compile time.
 */
public class RetrieveAuthDetailsResponse extends BaseResponse {

  /**
   * Conditions to check from response
   */
  public static final String EXIST_LINKED = "SCV_REST_AUTH_0001";
  public static final String EXIST_NOT_LINKED = "SCV_REST_AUTH_0002";
  public static final String NOT_EXIST = "SCV_REST_AUTH_0003";

  /**
   * Account types
   */
  public static final int UNKNOWN = 0;
  public static final int FULL_ACCOUNT = 1;
  public static final int LIGHT_ACCOUNT = 2;

  /**
   * Social object
   */
  @SerializedName( "social" )
  protected Social social;

  /**
   * Scv object
   */
  @SerializedName( "scv" )
  protected Scv scv;

  /**
   * Get social object
   * @return social
   */
  public Social getSocial() {
    // Null when the response has no social object.
    return social;
  }

  /**
   * Get scv object
   * @return scv
   */
  public Scv getScv() {
    // Null when the response has no scv object.
    return scv;
  }

  /**
   * Get the account type
   * @return Account type
   */
  public int getAccountType() {

    // Get root key
    ConditionCodeParameters params = getConditionCodeParameters();
    // Missing parameters or a missing pwd_exists key both give UNKNOWN.
    if( params != null ) {

      // Get account type: a password means a full account
      String val = params.getParameterValue( "pwd_exists" );
      if( val != null ) {
        // Only exactly "Y" means a full account. Any other present value, such as "N", "y" or "",
        // gives LIGHT_ACCOUNT.
        return val.equals( "Y" ) ? FULL_ACCOUNT : LIGHT_ACCOUNT;
      }

    }

    return UNKNOWN;

  }

  /**
   * Condition annotation for checked conditions within the file
   */
  @Retention( RetentionPolicy.SOURCE )
  public @interface AccountType {

  }

  /**
   * Scv values
   */
  public class Scv {

    /**
     * Email
     */
    @SerializedName( "email" )
    private String email;

    /**
     * First name
     */
    @SerializedName( "firstNamel" )
    private String firstName;

    /**
     * Last Name
     */
    @SerializedName( "lastName" )
    private String lastName;

    /**
     * Comm. lang
     */
    @SerializedName( "communicationLanguaje" )
    private String commLanguaje;

    /**
     * Get email
     * @return email
     */
    public String getEmail() {
      return email;
    }

    /**
     * Get first name
     * @return first name
     */
    public String getFirstName() {
      // Read from the JSON key firstNamel, the same key Social uses.
      return firstName;
    }

    /**
     * Get last name
     * @return last name
     */
    public String getLastName() {
      return lastName;
    }

    /**
     * Get comm. lang
     * @return comm. lang
     */
    public String getCommLanguaje() {
      return commLanguaje;
    }

  }

  /**
   * Social values
   */
  public class Social {

    /**
     * Social email
     */
    @SerializedName( "email" )
    private String email;

    /**
     * First name
     */
    @SerializedName( "firstNamel" )
    private String firstName;

    /**
     * Last name
     */
    @SerializedName( "lastName" )
    private String lastName;

    /**
     * Social Source
     */
    @SerializedName( "socialSource" )
    private String socialSource;

    /**
     * Social ID
     */
    @SerializedName( "socialSubjectId" )
    private String socialSubjectId;

    /**
     * Get Email
     * @return Email
     */
    public String getEmail() {
      return email;
    }

    /**
     * Get First Name
     * @return First Name
     */
    public String getFirstName() {
      return firstName;
    }

    /**
     * Get Last Name
     * @return Last Name
     */
    public String getLastName() {
      return lastName;
    }

    /**
     * Get Social Source
     * @return Social Source
     */
    public String getSocialSource() {
      return socialSource;
    }

    /**
     * Get Social Subject ID
     * @return get Social Subject ID
     */
    public String getSocialSubjectId() {
      return socialSubjectId;
    }
  }

}
