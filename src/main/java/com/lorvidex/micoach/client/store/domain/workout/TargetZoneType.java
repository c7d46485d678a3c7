package com.lorvidex.micoach.client.store.domain.workout;

/**
 * Enums for target zone types
 */
public enum TargetZoneType {

    /**
     * Text values differ from constant names, for example HR maps to "hrZone".
     */
    NONE("none"), 
    HR("hrZone"), 
    PACE("paceZone"),
    RPE("rpeZone");

    private String textValue;

    TargetZoneType(final String textValue) {

        this.textValue = textValue;
    }

    public String getTextValue() {

        return this.textValue;
    }

    /**
     * Find enum value by text value
     * 
     * @param textValue the text value
     * @return the corresponding enum value, or NONE
     */
    public static TargetZoneType fromValue(final String textValue) {

        // The match is case-sensitive. Null or unknown text gives NONE.
        TargetZoneType result = TargetZoneType.NONE;

        for (TargetZoneType type : TargetZoneType.values()) {

            if (type.getTextValue().equals(textValue)) {
                result = type;
                break;
            }
        }

        return result;
    }
}
