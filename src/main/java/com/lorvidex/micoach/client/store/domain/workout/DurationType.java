package com.lorvidex.micoach.client.store.domain.workout;

/**
 * Enums for workout duration types
 */
public enum DurationType {

    /**
     * fromIntValue matches on these int values, so each one must stay unique.
     */
    NONE(0, "none"), 
    TIME(1, "time"), 
    INTERVAL(2, "interval"), 
    CALORIE(3, "calorie"), 
    OTHER(4, "other");

    private int intValue;
    private String textValue;

    DurationType(final int type, final String value) {

        this.intValue = type;
        this.textValue = value;
    }

    public int getIntValue() {

        return this.intValue;
    }
    
    public String getTextValue() {
        
        return this.textValue;
    }

    /**
     * Find enum value by int value
     * 
     * @param intValue the int value
     * @return the corresponding enum value, or NONE
     */
    public static DurationType fromIntValue(final int intValue) {

        // An unmatched int gives NONE, the same result as 0.
        DurationType result = DurationType.NONE;

        for (DurationType type : DurationType.values()) {

            if (type.getIntValue() == intValue) {
                result = type;
                break;
            }
        }

        return result;
    }
    
    /**
     * Find enum value by text value
     * 
     * @param textValue the text value
     * @return the corresponding enum value, or NONE
     */    
    public static DurationType fromValue(final String textValue) {
        
        // The match is case-sensitive. Null or unknown text gives NONE.
        DurationType result = DurationType.NONE;

        for (DurationType type : DurationType.values()) {
            
            if (type.getTextValue().equals(textValue)) {
                result = type;
                break;
            }
        }

        return result;        
    }
}
