package com.lorvidex.micoach.client.store.domain.user;

/**
 * This enumeration contains the units of measurement supported by miCoach.
 * 
 */
public enum UnitsOfMeasurement {
    /**
     * The int codes (1, 2) are what fromValue(int) maps back; the name is the weight unit.
     */
    METRIC(1, "kg"), IMPERIAL(2, "lbs");

    private int   value;
    private String name;

    private UnitsOfMeasurement(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return this.value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns UnitsOfMeasurement from value.
     * 
     * @param value
     *            the value
     * @return UnitsOfMeasurement
     */
    public static UnitsOfMeasurement fromValue(int value) {
        // Any code other than 2, including 0 or unknown values, gives METRIC.
        return value == IMPERIAL.getValue() ? IMPERIAL : METRIC;
    }

    /**
     * Returns enumeration element (active for particular measurement system)
     * 
     * @param value
     *            system name
     * @return UnitsOfMeasurement - enumeration element
     */
    public static UnitsOfMeasurement fromValue(String value) {

        final UnitsOfMeasurement ret;

        // Matching is exact and case-sensitive; any other string gives METRIC, and a null value
        // throws NullPointerException.
        if (value.equals("inch") || value.equals("lbs") || value.equals("miles")) {
            ret = IMPERIAL;
        } else {
            ret = METRIC;
        }

        return ret;
    }

    /**
     * Returns user height measurement unit name
     * @return Height measurement unit name
     */
    public String getHeightName() {
        // Height unit differs from the weight name: METRIC uses "cm", and every other constant
        // uses "inch".
        switch (this) {
            case METRIC:
                return "cm";
            default:
                return "inch";
        }
    }
}
