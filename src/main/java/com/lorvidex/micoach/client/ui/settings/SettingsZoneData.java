package com.lorvidex.micoach.client.ui.settings;

/**
 * Mutable holder pairing a zone's display value with its colour. Nothing is validated, so a null
 * value is kept as given.
 */
public class SettingsZoneData {

    /**
     * Value indicating the zone.
     */
    private String indicationValue;

    /**
     * Color for the zone.
     */
    private int zoneColor;

    public SettingsZoneData(String indicationValue, int zoneColor) {
        super();
        this.indicationValue = indicationValue;
        this.zoneColor = zoneColor;
    }

    /**
     * Gets the indicationValue.
     * 
     * @return the indicationValue
     */
    public String getIndicationValue() {
        return indicationValue;
    }

    /**
     * Sets new value for indicationValue.
     * 
     * @param indicationValue
     *            the indicationValue to set
     */
    public void setIndicationValue(String indicationValue) {
        this.indicationValue = indicationValue;
    }

    /**
     * Gets the zoneColor.
     * 
     * @return the zoneColor
     */
    public int getZoneColor() {
        return zoneColor;
    }

    /**
     * Sets new value for zoneColor.
     * 
     * @param zoneColor
     *            the zoneColor to set
     */
    public void setZoneColor(int zoneColor) {
        this.zoneColor = zoneColor;
    }

}
