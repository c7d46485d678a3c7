/*
 * Holds the Gson-serialized body for updating the signed-in user's profile. The email is fixed at
 * construction, and the other fields are set through chained setters that return this.
 */
package com.lorvidex.connectcore.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UpdateUserCloudRequest {

  @SerializedName("email")
  private String email;

  @SerializedName("firstName")
  private String firstName;

  @SerializedName("lastName")
  private String lastName;

  /**
   * The field mobileNumber is sent as "phoneNumber".
   */
  @SerializedName("phoneNumber")
  private String mobileNumber;

  /**
   * This is a Date rather than a string as in the create request, so its JSON form comes from
   * Gson's date handling.
   */
  @SerializedName("dateOfBirth")
  private Date dateOfBirth;

  private String dataController;

  /**
   * The email has no setter, so it can only be given here.
   */
  public UpdateUserCloudRequest(String __email) {
    this.email = __email;
  }

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public UpdateUserCloudRequest setFirstName(String __firstName) {
    this.firstName = __firstName;
    return this;
  }

  public String getLastName() {
    return lastName;
  }

  public UpdateUserCloudRequest setLastName(String __lastName) {
    this.lastName = __lastName;
    return this;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public UpdateUserCloudRequest setMobileNumber(String __mobileNumber) {
    this.mobileNumber = __mobileNumber;
    return this;
  }

  public Date getDateOfBirth() {
    return dateOfBirth;
  }

  public UpdateUserCloudRequest setDateOfBirth(Date __dateOfBirth) {
    this.dateOfBirth = __dateOfBirth;
    return this;
  }

  public String getDataController() {
    return dataController;
  }

  public UpdateUserCloudRequest setDataController(String dataController) {
    this.dataController = dataController;
    return this;
  }
}
