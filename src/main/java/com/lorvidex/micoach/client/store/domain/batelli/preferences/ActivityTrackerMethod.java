package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * The Enum ActivityTrackerMethod.
 */
public enum ActivityTrackerMethod {
    
    /** The steps. */
    STEPS(0, "steps"),
    
    /** The distance. */
    DISTANCE(1, "distance"),
    
    /** The calories. */
    CALORIES(2, "calories");

    /** The value. */
    private final int value;
    
    /** The string value. */
    private String stringValue;

    /**
     * Instantiates a new activity tracker method.
     * 
     * @param value
     *            the value
     * @param name
     *            the name
     */
    private ActivityTrackerMethod(final int value, String name) {
        this.value = value;
        this.stringValue = name;
    }

    /**
     * Gets the method by its string value or enum name, falling back to {@link #STEPS}.
     * 
     * @param name
     *            the name
     * @return the activity tracker method
     */
    public static ActivityTrackerMethod get(String name) {
        for (ActivityTrackerMethod method : ActivityTrackerMethod.values()) {
            // Matches either the lower-case string value or the constant name, so "calories" and
            // "CALORIES" both resolve. A null name matches nothing and ends at the fallback.
            if (method.getStringValue().equals(name) || method.name().equals(name)) {
                return method;
            }
        }

        // Unknown or null names give STEPS, never null, so a bad name looks the same as a real
        // "steps".
        return STEPS;
    }

    /**
     * Gets the method by its value, falling back to {@link #STEPS}.
     * 
     * @param value
     *            the value
     * @return the activity tracker method
     */
    public static ActivityTrackerMethod get(final int value) {
        for (ActivityTrackerMethod activityTracker : ActivityTrackerMethod.values()) {
            if (activityTracker.getValue() == value) {
                return activityTracker;
            }
        }

        // Values outside 0 to 2 fall back to STEPS as well, e.g. get(7) returns STEPS.
        return STEPS;
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the string value.
     * 
     * @return the string value
     */
    public String getStringValue() {
        return stringValue;
    }
}
