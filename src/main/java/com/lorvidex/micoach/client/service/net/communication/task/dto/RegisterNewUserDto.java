/*
 * Collects the profile data for registering a new user and lets it cross Android component
 * boundaries as a Parcelable. Setters fill the fields, writeToParcel flattens them into a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, rebuilds them in that same
 * sequence. Gender and primary sport type travel as their text values and come back through their
 * fromValue lookups, while display units are written as Serializable objects into the preferences
 * object created with the instance.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

public class RegisterNewUserDto extends OpenApiV3Request implements Parcelable {

    /**
     * A flow name constant; setFlow accepts any string, so nothing here ties the flow field to
     * this value.
     */
    public static final String SIMPLE_FLOW = "simple";
    /**
     * Created eagerly because the Parcel constructor writes the three units into this existing
     * instance rather than building a new one.
     */
    private DisplayPreferences displayPreferences = new DisplayPreferences();
    private int heightInCentimeters;
    /**
     * Weight is in grams, so 70 kg is stored as 70000.
     */
    private int weightInGrammes;
    private String password;
    /**
     * Defaults FEMALE and RUN apply to a new instance; writeToParcel calls toString on both, so
     * neither may be null when parceling.
     */
    private Gender gender = Gender.FEMALE;
    private String email;
    private String dateOfBirth;
    private String firstName;
    private String lastName;
    private String country;
    private String screenName;
    private SportType primarySportType = SportType.RUN;
    private String platformDescription;
    private String locale;
    private boolean isDefaultProfile;
    private String flow;

    public int getHeightInCentimeters() {
        return heightInCentimeters;
    }

    public void setHeightInCentimeters(int heightInCentimeters) {
        this.heightInCentimeters = heightInCentimeters;
    }

    public int getWeightInGrammes() {
        return weightInGrammes;
    }

    public void setWeightInGrammes(int weightInGrammes) {
        this.weightInGrammes = weightInGrammes;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public SportType getPrimarySportType() {
        return primarySportType;
    }

    public void setPrimarySportType(SportType primarySportType) {
        this.primarySportType = primarySportType;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public DisplayPreferences getDisplayPreferences() {
        return displayPreferences;
    }

    public void setDisplayPreferences(DisplayPreferences displayPreferences) {
        this.displayPreferences = displayPreferences;
    }

    public String getPlatformDescription() {
        return platformDescription;
    }

    public void setPlatformDescription(String platformDescription) {
        this.platformDescription = platformDescription;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Leaves the defaults above in place; fields are then filled through setters.
     */
    public RegisterNewUserDto() {
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel, delegating
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<RegisterNewUserDto> CREATOR = new Parcelable.Creator<RegisterNewUserDto>() {
        public RegisterNewUserDto createFromParcel(Parcel in) {
            return new RegisterNewUserDto(in);
        }

        public RegisterNewUserDto[] newArray(int size) {
            return new RegisterNewUserDto[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order or set of
     * fields in one method without the other shifts every later read and corrupts the object.
     */
    public RegisterNewUserDto(Parcel in) {
        heightInCentimeters = in.readInt();
        weightInGrammes = in.readInt();
        password = in.readString();
        // Enums travel as text, so "female" written by toString returns as FEMALE via fromValue,
        // which throws on unknown text.
        gender = Gender.fromValue(in.readString());
        email = in.readString();
        dateOfBirth = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        country = in.readString();
        primarySportType = SportType.fromValue(in.readString());
        screenName = in.readString();
        platformDescription = in.readString();
        // Units arrive as Serializable objects and are stored into the default DisplayPreferences
        // created at field initialization.
        displayPreferences.setUnitOfDistance((DisplayPreferences.UnitOfDistance) in.readSerializable());
        displayPreferences.setUnitOfWeight((DisplayPreferences.UnitOfWeight) in.readSerializable());
        displayPreferences.setUnitOfHeight((DisplayPreferences.UnitOfHeight) in.readSerializable());
        locale = in.readString();
        // The boolean was written as byte 1 or 0; any non-zero byte reads as true.
        isDefaultProfile = in.readByte() != 0;
        flow = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes in the fixed order the Parcel constructor reads; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(heightInCentimeters);
        dest.writeInt(weightInGrammes);
        dest.writeString(password);
        dest.writeString(gender.toString());
        dest.writeString(email);
        dest.writeString(dateOfBirth);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(country);
        dest.writeString(primarySportType.toString());
        dest.writeString(screenName);
        dest.writeString(platformDescription);
        dest.writeSerializable(displayPreferences.getUnitOfDistance());
        dest.writeSerializable(displayPreferences.getUnitOfWeight());
        dest.writeSerializable(displayPreferences.getUnitOfHeight());
        dest.writeString(locale);
        // Encoded as byte 1 for true and 0 for false, matching the non-zero check on read.
        dest.writeByte((byte) (isDefaultProfile() ? 1 : 0));
        dest.writeString(flow);
    }

    public void setIsDefaultProfile(boolean defaultProfile) {
        this.isDefaultProfile = defaultProfile;
    }

    public boolean isDefaultProfile() {
        return isDefaultProfile;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlow() {
        return flow;
    }
}
