package com.lorvidex.micoach.client.store.domain.workout;

/**
 * Enums for target types
 */
public enum TargetType {

    /**
     * Lookups use the text value, not the constant name. Each text value must stay unique.
     */
    NONE("none"), 
    TIME("time"), 
    PACE("pace"), 
    CALORIES("calories"), 
    PRE_DEFINED_INTERVAL("preDefinedInterval"), 
    USER_DEFINED_INTERVAL("userDefinedInterval"), 
    V3_ASSESSMENT("v3Assessment"),
    PACE_ZONE("paceZone"),
    STRENG_AND_FLEX("strengthAndFlex"),
    TYPE_2_CHALLENGE("type2Challenge");

    private String textValue;

    TargetType(final String textValue) {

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
    public static TargetType fromValue(final String textValue) {

        // The match is case-sensitive and returns the first match. Null or unknown text gives
        // NONE.
        TargetType result = TargetType.NONE;

        for (TargetType type : TargetType.values()) {

            if (type.getTextValue().equals(textValue)) {
                result = type;
                break;
            }
        }

        return result;
    }

}
