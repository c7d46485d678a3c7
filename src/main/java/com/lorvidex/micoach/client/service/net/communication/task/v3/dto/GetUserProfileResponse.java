/*
 * Holds the user's profile as one flat bean. The same object serves as the decoded server answer
 * and, after its setters are used, as the request body of an upload, so any field added here is
 * both read and sent. Weight and height are kept as whole numbers in grams and centimetres.
 * Separate text fields name the units the user prefers for display. Nested display preferences are
 * held by reference in their own object.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Profile of the user on the OpenApi v3 server; also sent back as the body of a profile upload.
 * dateOfBirth is formatted by DateUtils, units are the DisplayPreferences text values.
 */
public class GetUserProfileResponse extends OpenApiV3Request implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an answer without an id leaves null here rather than 0.
     */
    private Long userId;

    private String screenName;

    private String firstName;

    private String lastName;

    private String email;

    private String gender;

    private String dateOfBirth;

    private String country;

    private String locale;

    private String accountStatus;

    /**
     * Has a getter but no setter, so nothing in this class writes it; it is filled only from
     * decoded answers.
     */
    private String repoName;

    /**
     * Like repoName, this has only a getter and is filled only from decoded answers.
     */
    private String transactionStatus;

    /**
     * The field name itself starts with is, so the getter is isDefaultProfile() and the setter is
     * setIsDefaultProfile rather than setDefaultProfile. Renaming the field would change any
     * name-based mapping that reads it.
     */
    private boolean isDefaultProfile;

    private boolean shouldUpgrade;

    /**
     * Names the unit the user wants weight shown in. weightInGrammes stays in grams whatever this
     * holds, so conversion happens only at display time.
     */
    private String unitOfWeight;

    private String unitOfHeight;

    private String unitOfDistance;

    /**
     * Whole grams in an int, so 72.5 kg is stored as 72500 and fractions of a gram are lost.
     */
    private int weightInGrammes;

    /**
     * Whole centimetres only, so a height of 1.805 m must be rounded to 180 or 181 before it is
     * stored.
     */
    private int heightInCentimeters;

    /**
     * Null until it is set or decoded, so readers should check it before using its values.
     */
    private GetUserProfileResponseDisplayPreferences displayPreferences;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getRepoName() {
        return repoName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public boolean isDefaultProfile() {
        return isDefaultProfile;
    }

    public void setIsDefaultProfile(boolean isDefaultProfile) {
        this.isDefaultProfile = isDefaultProfile;
    }

    public boolean isShouldUpgrade() {
        return shouldUpgrade;
    }

    public void setShouldUpgrade(boolean shouldUpgrade) {
        this.shouldUpgrade = shouldUpgrade;
    }

    public String getUnitOfWeight() {
        return unitOfWeight;
    }

    public void setUnitOfWeight(String unitOfWeight) {
        this.unitOfWeight = unitOfWeight;
    }

    public String getUnitOfHeight() {
        return unitOfHeight;
    }

    public void setUnitOfHeight(String unitOfHeight) {
        this.unitOfHeight = unitOfHeight;
    }

    public String getUnitOfDistance() {
        return unitOfDistance;
    }

    public void setUnitOfDistance(String unitOfDistance) {
        this.unitOfDistance = unitOfDistance;
    }

    public int getWeightInGrammes() {
        return weightInGrammes;
    }

    public void setWeightInGrammes(int weightInGrammes) {
        this.weightInGrammes = weightInGrammes;
    }

    public int getHeightInCentimeters() {
        return heightInCentimeters;
    }

    public void setHeightInCentimeters(int heightInCentimeters) {
        this.heightInCentimeters = heightInCentimeters;
    }

    public GetUserProfileResponseDisplayPreferences getDisplayPreferences() {
        return displayPreferences;
    }

    public void setDisplayPreferences(GetUserProfileResponseDisplayPreferences displayPreferences) {
        this.displayPreferences = displayPreferences;
    }
}
