package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Display units and formats. Each field is null until set, and the enums below fix the strings
 * used on the wire.
 */
public class DisplayPreferences {

    private UnitOfWeight unitOfWeight;

    private UnitOfDistance unitOfDistance;

    private UnitOfHeight unitOfHeight;

    private SpeedDisplay speedDisplay;

    private TimeFormat timeFormat;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Gets the unit of weight.
     *
     * @return the unitOfWeight
     */
    public UnitOfWeight getUnitOfWeight() {
        return this.unitOfWeight;
    }

    /**
     * Sets the unit of weight.
     *
     * @param unitOfWeight the unitOfWeight to set
     */
    public void setUnitOfWeight(UnitOfWeight unitOfWeight) {
        this.unitOfWeight = unitOfWeight;
    }

    /**
     * Gets the unit of distance.
     *
     * @return the unitOfDistance
     */
    public UnitOfDistance getUnitOfDistance() {
        return this.unitOfDistance;
    }

    /**
     * Sets the unit of distance.
     *
     * @param unitOfDistance the unitOfDistance to set
     */
    public void setUnitOfDistance(UnitOfDistance unitOfDistance) {
        this.unitOfDistance = unitOfDistance;
    }

    /**
     * Gets the unit of height.
     *
     * @return the unitOfHeight.
     */
    public UnitOfHeight getUnitOfHeight() {
        return this.unitOfHeight;
    }

    /**
     * Sets the unit of height.
     *
     * @param unitOfHeight the unitOfHeight to set
     */
    public void setUnitOfHeight(UnitOfHeight unitOfHeight) {
        this.unitOfHeight = unitOfHeight;
    }

    /**
     * Gets whether the speed is displayed as speed or pace.
     *
     * @return the speedDisplay
     */
    public SpeedDisplay getSpeedDisplay() {
        return this.speedDisplay;
    }

    /**
     * Sets whether the speed is displayed as speed or pace.
     *
     * @param speedDisplay the speedDisplay to set
     */
    public void setSpeedDisplay(SpeedDisplay speedDisplay) {
        this.speedDisplay = speedDisplay;
    }

    /**
     * Gets the format for the time display.
     *
     * @return the timeFormat
     */
    public TimeFormat getTimeFormat() {
        return this.timeFormat;
    }

    /**
     * Sets the format for the time display.
     *
     * @param timeFormat the timeFormat to set
     */
    public void setTimeFormat(TimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * @return the additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * @param name  the property name
     * @param value the property value
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static enum UnitOfWeight {
        @SerializedName("kg")
        KG,

        @SerializedName("lbs")
        LBS,

        /**
         * STONES is accepted from the wire, but getUnitOfWeight never returns it.
         */
        @SerializedName("stones")
        STONES
    }

    public static enum UnitOfDistance {
        @SerializedName("km")
        KM,
        @SerializedName("miles")
        MILES
    }

    public static enum UnitOfHeight {
        @SerializedName("cm")
        CM,

        /**
         * The wire value is the singular "inch".
         */
        @SerializedName("inch")
        INCH
    }

    public static enum SpeedDisplay {
        @SerializedName("pace")
        PACE,

        @SerializedName("speed")
        SPEED
    }

    public static enum TimeFormat {
        /**
         * The wire values are "hours24" and "hours12", not the constant names.
         */
        @SerializedName("hours24")
        HOURS_24,

        @SerializedName("hours12")
        HOURS_12
    }

    /**
     * Retrieves the applicable {@link UnitOfWeight} for the given {@link UnitsOfMeasurement}.
     */
    public static UnitOfWeight getUnitOfWeight(UnitsOfMeasurement unit) {
        // Only IMPERIAL maps to LBS. Every other value, including null, maps to KG, and null does
        // not throw because the enum is compared with ==.
        return unit == UnitsOfMeasurement.IMPERIAL ? UnitOfWeight.LBS : UnitOfWeight.KG;
    }

    /**
     * Retrieves the applicable {@link UnitOfDistance} for the given {@link UnitsOfMeasurement}.
     */
    public static UnitOfDistance getUnitOfDistance(UnitsOfMeasurement unit) {
        // IMPERIAL gives MILES. Every other value, including null, gives KM.
        return unit == UnitsOfMeasurement.IMPERIAL ? UnitOfDistance.MILES : UnitOfDistance.KM;
    }

    /**
     * Retrieves the applicable {@link UnitOfHeight} for the given {@link UnitsOfMeasurement}.
     */
    public static UnitOfHeight getUnitOfHeight(UnitsOfMeasurement unit) {
        // IMPERIAL gives INCH. Every other value, including null, gives CM.
        return unit == UnitsOfMeasurement.IMPERIAL ? UnitOfHeight.INCH : UnitOfHeight.CM;
    }

}
