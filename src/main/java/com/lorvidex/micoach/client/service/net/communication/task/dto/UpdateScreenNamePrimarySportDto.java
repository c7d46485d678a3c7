/*
 * Carries a profile update of screen name, primary sport, locale, gender and display units, and
 * can pass between Android components as a Parcelable. The public constructor sets the first three
 * values and setters fill the rest; writeToParcel writes every field as a string in a fixed order
 * that the Parcel constructor, reached through CREATOR, reads back. Units travel as enum constant
 * names, while gender and sport type stay plain strings.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

public class UpdateScreenNamePrimarySportDto extends OpenApiV3Request implements Parcelable {

    private String locale;
    private String screenName;
    private String primarySportType;
    /**
     * Declared distance, weight, height but parceled distance, height, weight; keep the two parcel
     * methods aligned with each other, not with this order.
     */
    private DisplayPreferences.UnitOfDistance unitOfDistance;
    private DisplayPreferences.UnitOfWeight unitOfWeight;
    private DisplayPreferences.UnitOfHeight unitOfHeight;
    private String gender;


    public static final Creator<UpdateScreenNamePrimarySportDto> CREATOR = new Creator<UpdateScreenNamePrimarySportDto>() {
        @Override
        public UpdateScreenNamePrimarySportDto createFromParcel(Parcel in) {
            return new UpdateScreenNamePrimarySportDto(in);
        }

        @Override
        public UpdateScreenNamePrimarySportDto[] newArray(int size) {
            return new UpdateScreenNamePrimarySportDto[size];
        }
    };

    /**
     * Leaves the three units and gender null; set the units before writeToParcel, which calls
     * name() on each.
     */
    public UpdateScreenNamePrimarySportDto(String locale, String screenName, String primarySportType) {
        this.locale = locale;
        this.screenName = screenName;
        this.primarySportType = primarySportType;
    }

    /**
     * Reads in the order writeToParcel writes; valueOf needs the exact constant name and throws
     * IllegalArgumentException on anything else.
     */
    protected UpdateScreenNamePrimarySportDto(Parcel in) {
        locale = in.readString();
        screenName = in.readString();
        primarySportType = in.readString();
        unitOfDistance = DisplayPreferences.UnitOfDistance.valueOf(in.readString());
        unitOfHeight = DisplayPreferences.UnitOfHeight.valueOf(in.readString());
        unitOfWeight = DisplayPreferences.UnitOfWeight.valueOf(in.readString());
        gender = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locale);
        dest.writeString(screenName);
        dest.writeString(primarySportType);
        // Constant names, not display text, are written so valueOf can restore them on read.
        dest.writeString(unitOfDistance.name());
        dest.writeString(unitOfHeight.name());
        dest.writeString(unitOfWeight.name());
        // Gender goes last as a raw string, which may be null.
        dest.writeString(gender);
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getPrimarySportType() {
        return primarySportType;
    }

    public void setPrimarySportType(String primarySportType) {
        this.primarySportType = primarySportType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public DisplayPreferences.UnitOfHeight getUnitOfHeight() {
        return unitOfHeight;
    }

    public void setUnitOfHeight(DisplayPreferences.UnitOfHeight unitOfHeight) {
        this.unitOfHeight = unitOfHeight;
    }

    public DisplayPreferences.UnitOfWeight getUnitOfWeight() {
        return unitOfWeight;
    }

    public void setUnitOfWeight(DisplayPreferences.UnitOfWeight unitOfWeight) {
        this.unitOfWeight = unitOfWeight;
    }

    public DisplayPreferences.UnitOfDistance getUnitOfDistance() {
        return unitOfDistance;
    }

    public void setUnitOfDistance(DisplayPreferences.UnitOfDistance unitOfDistance) {
        this.unitOfDistance = unitOfDistance;
    }
}
